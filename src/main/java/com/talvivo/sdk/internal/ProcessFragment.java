package com.talvivo.sdk.internal;

import androidx.fragment.app.Fragment;

/**
 * Fragment of a report screen step; hosts the cards built by the report controllers.
 */
public class ProcessFragment extends Fragment {
}

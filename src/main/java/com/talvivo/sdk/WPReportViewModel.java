package com.talvivo.sdk;

import androidx.lifecycle.ViewModel;

/**
 * View model of the report screens, held by the controllers that build their cards.
 */
public class WPReportViewModel extends ViewModel {
}

/*
 * Keeps the hosting fragment beside the info field, so view holders can reach both through one
 * InfoPartData.
 */
package com.talvivo.sdk.internal.models.part;

import androidx.fragment.app.Fragment;

import com.talvivo.sdk.internal.models.IInfo;

/**
 * A row of an info field, with the fragment that hosts the form (it starts the pickers and
 * scanners and gets their results).
 */
public class InfoPartData extends AbstractPartData {
    private final Fragment fragment;

    public InfoPartData(IInfo info, Fragment fragment, boolean last) {
        super(info, last);
        this.fragment = fragment;
    }

    public IInfo getInfo() {
        // The cast always holds because the only constructor takes an IInfo.
        return (IInfo) field;
    }

    public Fragment getFragment() {
        return fragment;
    }
}

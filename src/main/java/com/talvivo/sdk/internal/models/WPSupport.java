/*
 * Wraps a core Support: picture reads go straight through, and writing or deleting the phase's
 * picture notifies WPReportLiveData afterwards.
 */
package com.talvivo.sdk.internal.models;

import com.talvivo.sdk.internal.livedata.WPReportLiveData;

import report.Support;

public class WPSupport implements ISupport {
    private final Support support;

    public WPSupport(Support support) {
        this.support = support;
    }

    @Override
    public String getPicturePath(int state) {
        return support.getPicturePath(state);
    }

    @Override
    public String writePicture(byte[] jpeg) throws Exception {
        // If the core throws, nothing is notified and the exception reaches the caller.
        String path = support.writePicture(jpeg);
        WPReportLiveData.notifyChanged();
        return path;
    }

    @Override
    public void deletePicture() {
        support.deletePicture();
        WPReportLiveData.notifyChanged();
    }
}

package com.talvivo.sdk.internal.livedata;

import androidx.lifecycle.LiveData;

import com.talvivo.sdk.internal.models.IReport;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A report that is emitted when observed and again after each change the report model makes to
 * it. The new emission is posted to the main thread, so it arrives once the writing call has
 * returned.
 */
public class WPReportLiveData extends LiveData<IReport> {
    private static final Set<WPReportLiveData> observed = new CopyOnWriteArraySet<>();

    public WPReportLiveData(IReport report) {
        super(report);
    }

    @Override
    protected void onActive() {
        observed.add(this);
    }

    @Override
    protected void onInactive() {
        observed.remove(this);
    }

    /** Called by the report model after each write. */
    public static void notifyChanged() {
        for (WPReportLiveData liveData : observed) {
            liveData.postValue(liveData.getValue());
        }
    }
}

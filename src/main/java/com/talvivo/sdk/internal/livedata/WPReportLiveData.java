/*
 * Every instance adds itself to a static weak set, so one static call can re-emit the report to
 * every live holder. A holder that is no longer referenced leaves the set when it is garbage
 * collected.
 */
package com.talvivo.sdk.internal.livedata;

import androidx.lifecycle.LiveData;

import com.talvivo.sdk.internal.models.IReport;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A report that is emitted when observed and again after each change the report model makes to
 * it; a change made while nothing observes it is emitted when it is observed again. The new
 * emission is posted to the main thread, so it arrives once the writing call has returned.
 */
public class WPReportLiveData extends LiveData<IReport> {
    /**
     * Weak keys keep this registry from holding the LiveData alive. Access is synchronized because
     * a WeakHashMap is not thread safe.
     */
    private static final Set<WPReportLiveData> all = Collections.newSetFromMap(new WeakHashMap<>());

    public WPReportLiveData(IReport report) {
        super(report);
        synchronized (all) {
            all.add(this);
        }
    }

    /** Called by the report model after each write. */
    public static void notifyChanged() {
        synchronized (all) {
            for (WPReportLiveData liveData : all) {
                // Posting the same report object still counts as a new emission, so observers run
                // again even though the reference is unchanged.
                liveData.postValue(liveData.getValue());
            }
        }
    }
}

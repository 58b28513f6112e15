/*
 * Creates paging data sources of proovers filtered by search text; each source shares this
 * factory's error events and state LiveData. The last source created is kept so that invalidate
 * and setSearch can act on it. setSearch debounces reloads: it posts LOADING, cancels the pending
 * timer and invalidates the source 500 ms later, so rapid calls lead to one reload.
 */
package com.talvivo.sdk.internal.data_source.factory;

import androidx.lifecycle.MutableLiveData;

import androidx.paging.DataSource;

import com.talvivo.sdk.internal.SingleLiveEvent;
import com.talvivo.sdk.internal.data_source.ProoverDataSource;
import com.talvivo.sdk.internal.models.IProover;

import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class ProoverDataFactory extends SearchableDataFactory<IProover> {

    private final SingleLiveEvent<Throwable> errorEvents;
    private ProoverDataSource dataSource;
    private Timer searchTimer = new Timer();
    private String searchText = "";

    public MutableLiveData<SearchableDataFactory.State> state = new MutableLiveData<>();

    public ProoverDataFactory(SingleLiveEvent<Throwable> errorEvents) {
        this.errorEvents = errorEvents;
    }

    @Override
    public DataSource<Integer, IProover> create() {
        // Each new source takes the current searchText, so the source built after an invalidation
        // uses the latest search.
        this.dataSource = new ProoverDataSource(this.errorEvents, this.state, this.searchText);
        ProoverDataSource dataSource = this.dataSource;
        Intrinsics.checkNotNull(dataSource);
        return dataSource;
    }

    @Override
    public void invalidate() {
        if(this.dataSource != null){
            ProoverDataSource dataSource = this.dataSource;
            Intrinsics.checkNotNull(dataSource);
            dataSource.invalidate();
        }
    }

    /**
     * create must have run first; otherwise checkNotNull throws on the null source.
     */
    @Override
    public void setSearch(String search) {
        this.searchText = search;
        ProoverDataSource dataSource = this.dataSource;
        Intrinsics.checkNotNull(dataSource);
        dataSource.setSearch(this.searchText);

        // call invalidate after a delay
        this.state.postValue(SearchableDataFactory.State.LOADING);
        // A cancelled Timer drops its pending task and cannot schedule again, so a new Timer
        // replaces it.
        this.searchTimer.cancel();
        this.searchTimer = new Timer();
        this.searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread and reads the field when it fires, so it
                // invalidates whichever source is current at that moment.
                ProoverDataSource dataSource = ProoverDataFactory.this.dataSource;
                Intrinsics.checkNotNull(dataSource);
                dataSource.invalidate();
            }
        }, 500);
    }

}

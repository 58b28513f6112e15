/*
 * Feeds a paged list with the current report's provers, filtered by a search text, and reads each
 * page synchronously from the report that ReportProvider holds. Every load reports LOADING and
 * then LOADED or ERROR through the state LiveData, and a failure also goes to the single-shot
 * errors event. Paging only moves forward from offset 0. It stops when a page comes back shorter
 * than the size asked for.
 */
package com.talvivo.sdk.internal.data_source;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.talvivo.sdk.internal.ReportProvider;
import com.talvivo.sdk.internal.SingleLiveEvent;
import com.talvivo.sdk.internal.data_source.factory.SearchableDataFactory;
import com.talvivo.sdk.internal.models.IProover;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the current report's provers whose name contains the search text; a page's key is
 * its offset. A failed load gives an empty page, posts the error and the ERROR state.
 */
public class ProoverDataSource extends PageKeyedDataSource<Integer, IProover> {
    private final SingleLiveEvent<Throwable> errors;
    private final MutableLiveData<SearchableDataFactory.State> state;
    private String search;

    public ProoverDataSource(SingleLiveEvent<Throwable> errors, MutableLiveData<SearchableDataFactory.State> state, String search) {
        this.errors = errors;
        this.state = state;
        this.search = search;
    }

    /**
     * Only later loads use the new text; pages already loaded are not read again.
     */
    public void setSearch(String search) {
        this.search = search;
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, IProover> callback) {
        List<IProover> page = load(0, params.requestedLoadSize);
        // Keys are offsets: a full first page of 20 makes the next key 20. A shorter page, or the
        // empty page of a failure, gives no next key, which ends paging.
        callback.onResult(page, null, page.size() < params.requestedLoadSize ? null : page.size());
    }

    /**
     * The first page starts at offset 0 and sets no previous key, so there is never anything
     * before it to load.
     */
    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, IProover> callback) {
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, IProover> callback) {
        List<IProover> page = load(params.key, params.requestedLoadSize);
        // For example, key 20 with 20 asked and 20 returned gives next key 40; if 7 are returned
        // the key is null and the list ends.
        callback.onResult(page, page.size() < params.requestedLoadSize ? null : params.key + page.size());
    }

    private List<IProover> load(int offset, int limit) {
        // postValue can be called from any thread, unlike setValue.
        state.postValue(SearchableDataFactory.State.LOADING);
        try {
            List<IProover> page = ReportProvider.INSTANCE.getReport().searchProovers(search, offset, limit);
            state.postValue(SearchableDataFactory.State.LOADED);
            return page;
        } catch (Exception e) {
            errors.postValue(e);
            state.postValue(SearchableDataFactory.State.ERROR);
            // An empty list is shorter than any positive requested size, so the caller ends paging
            // after a failure.
            return new ArrayList<>();
        }
    }
}

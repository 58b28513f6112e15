/*
 * Lets a screen change the search text and invalidate the current source, while sources report
 * their progress as a State.
 */
package com.talvivo.sdk.internal.data_source.factory;

import androidx.paging.DataSource;

/**
 * Factory of paged sources filtered by a search text.
 */
public abstract class SearchableDataFactory<T> extends DataSource.Factory<Integer, T> {

    /**
     * Loading state of the current source.
     */
    public enum State {
        /**
         * ProoverDataSource posts LOADING before each load, then LOADED on success or ERROR on
         * failure.
         */
        LOADING, LOADED, ERROR
    }

    public abstract void invalidate();

    public abstract void setSearch(String search);
}

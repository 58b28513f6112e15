/*
 * Sets the value at construction; since the class adds no public setter, observers only ever get
 * that one value.
 */
package com.talvivo.sdk.internal;

import androidx.lifecycle.LiveData;

/**
 * A LiveData holding one value that never changes.
 */
public class ImmutableLiveData<T> extends LiveData<T> {

    public ImmutableLiveData(T value) {
        super(value);
    }
}

/*
 * Delivers each setValue at most once by pairing a pending flag with a wrapping observer.
 */
package com.talvivo.sdk.internal;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MutableLiveData whose observers registered with a lifecycle get each value once: a value is
 * not delivered again when an observer becomes active anew.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, value -> {
            // Clearing the flag on the first delivery blocks the repeat that a reactivated
            // observer would get. The flag is shared, so with several observers only the first one
            // called receives the value.
            if (pending.compareAndSet(true, false)) observer.onChanged(value);
        });
    }

    @Override
    public void setValue(T value) {
        pending.set(true);
        super.setValue(value);
    }
}

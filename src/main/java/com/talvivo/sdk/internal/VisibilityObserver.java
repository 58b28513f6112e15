/*
 * Turns a LiveData of Boolean into the visibility of a fixed set of views, which switch together.
 */
package com.talvivo.sdk.internal;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Shows the views on true, hides them (GONE) otherwise.
 */
public class VisibilityObserver implements Observer<Boolean> {
    private final View[] views;

    public VisibilityObserver(View... views) {
        this.views = views;
    }

    @Override
    public void onChanged(Boolean visible) {
        for (View view : views) {
            // Null counts as false, so a null value hides the views instead of failing on
            // unboxing.
            view.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
        }
    }
}

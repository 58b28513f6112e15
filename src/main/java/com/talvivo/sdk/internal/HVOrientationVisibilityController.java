/*
 * Observes a Boolean and keeps one of two views (portrait and landscape copy) visible, or neither.
 * onChanged stores the visibility and setOrientation stores the orientation; both end in update,
 * which sets each view from the two stored values, and only orientation changes can animate.
 */
package com.talvivo.sdk.internal;

import android.content.res.Configuration;
import android.view.View;

import androidx.lifecycle.Observer;

/**
 * One element drawn in two copies, one for each orientation: while the observed value is true,
 * the copy of the current orientation shows (faded in when animated); otherwise both are hidden.
 */
public class HVOrientationVisibilityController implements Observer<Boolean> {
    private final View portraitView;
    private final View landscapeView;
    private boolean visible;
    /**
     * Starts as portrait, so a visibility change before the first setOrientation shows the
     * portrait copy.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public HVOrientationVisibilityController(View portraitView, View landscapeView) {
        this.portraitView = portraitView;
        this.landscapeView = landscapeView;
    }

    @Override
    public void onChanged(Boolean visible) {
        // A null value counts as false.
        this.visible = Boolean.TRUE.equals(visible);
        // Visibility changes are never animated.
        update(false);
    }

    public void setOrientation(int orientation, boolean animated) {
        this.orientation = orientation;
        update(animated);
    }

    private void update(boolean animated) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        show(portraitView, visible && !landscape, animated);
        show(landscapeView, visible && landscape, animated);
    }

    private static void show(View view, boolean show, boolean animated) {
        // Only a view that was not already visible fades in, so a copy already on screen does not
        // flash on a repeated call.
        if (show && animated && view.getVisibility() != View.VISIBLE) view.startAnimation(new AlphaInAnimation(true));
        // GONE rather than INVISIBLE, so the hidden copy takes no layout space.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

/*
 * Builds a 300 ms fade from opaque to transparent as an AnimationSet.
 */
package com.talvivo.sdk.internal;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * Fades a view out; it stays transparent at the end until its visibility is changed.
 */
public class AlphaOutAnimation extends AnimationSet {

    public AlphaOutAnimation(boolean shareInterpolator) {
        super(shareInterpolator);
        addAnimation(new AlphaAnimation(1f, 0f));
        setDuration(300);
        // Fill-after keeps the final alpha of 0 applied once the run ends; without it the view
        // would reappear at full opacity.
        setFillAfter(true);
    }
}

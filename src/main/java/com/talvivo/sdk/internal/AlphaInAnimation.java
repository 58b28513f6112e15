/*
 * Builds a 300 ms fade from transparent to opaque as an AnimationSet;
 * HVOrientationVisibilityController starts it on views it shows with animation.
 */
package com.talvivo.sdk.internal;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * Fades a view in.
 */
public class AlphaInAnimation extends AnimationSet {

    public AlphaInAnimation(boolean shareInterpolator) {
        super(shareInterpolator);
        addAnimation(new AlphaAnimation(0f, 1f));
        setDuration(300);
    }
}

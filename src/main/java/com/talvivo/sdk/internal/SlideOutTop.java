/*
 * A 300 ms animation set that moves a view up by its own height from its place; X stays fixed.
 */
package com.talvivo.sdk.internal;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view out upwards, by its own height; it stays out at the end.
 */
public class SlideOutTop extends AnimationSet {

    public SlideOutTop(boolean shareInterpolator) {
        super(shareInterpolator);
        addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f));
        setDuration(300);
        // Fill-after keeps the view drawn at the end position. Its layout place and visibility do
        // not change.
        setFillAfter(true);
    }
}

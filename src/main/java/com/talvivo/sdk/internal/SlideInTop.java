/*
 * A 300 ms animation set that moves a view down into its place from one view height above; X stays
 * fixed.
 */
package com.talvivo.sdk.internal;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from above, by its own height.
 */
public class SlideInTop extends AnimationSet {

    public SlideInTop(boolean shareInterpolator) {
        super(shareInterpolator);
        // RELATIVE_TO_SELF -1f means minus the view's height, so a 200 px view starts 200 px
        // higher.
        addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f));
        setDuration(300);
    }
}

/*
 * Gives empty bodies to the three AnimationListener callbacks, so a subclass overrides only the
 * ones it handles and gets no-ops for the rest.
 */
package com.talvivo.sdk.internal;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing; subclasses override what they need.
 */
public abstract class SimpleAnimListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Turns fling gestures on a view into left and right swipe callbacks, taking the screen
 * orientation into account. As a touch listener it hands each non-null MotionEvent to an Android
 * GestureDetector that is driven by the inner listener. onFling reads the outer orientation field,
 * so setOrientation must be called whenever the screen rotates for swipes to map correctly. In
 * portrait the horizontal movement decides the direction; in landscape the vertical movement does.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public class OrientatedSwipeGestureDetector implements View.OnTouchListener {

    @NonNull
    private final GestureDetector gestureDetector;
    @NonNull
    private final OrientatedSwipeGestureListener listener;
    private int orientation;

    public OrientatedSwipeGestureDetector(@NonNull Context context, @NonNull OrientatedSwipeGestureListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new InnerSwipeGestureListener());
        // Portrait is assumed until setOrientation is called; with any value other than portrait
        // or landscape, onFling never reports a swipe.
        this.orientation = Configuration.ORIENTATION_PORTRAIT;
    }

    @NonNull
    public final GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @NonNull
    public final OrientatedSwipeGestureListener getListener() {
        return listener;
    }

    public final int getOrientation() {
        return orientation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Returning false leaves a null event unconsumed instead of passing it to the
        // GestureDetector.
        if (motionEvent==null) return false;
        return getGestureDetector().onTouchEvent(motionEvent);
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final class InnerSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both limits are raw values compared against MotionEvent pixel distances and
         * GestureDetector velocities in pixels per second; they are not scaled for screen density.
         */
        private final int swipeDistanceThreshold = 100;
        private final int swipeVelocityThreshold = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The horizontal movement must be larger than the vertical one and also pass
                    // both thresholds; e.g. x going from 50 to 300 (diffX 250) with diffY 40 and
                    // velocityX 800 counts as a swipe.
                    if (Math.abs(diffX) > Math.abs(diffY)
                            && Math.abs(diffX) > swipeDistanceThreshold
                            && Math.abs(velocityX) > swipeVelocityThreshold) {
                        // A positive diffX (finger moving towards larger x) calls onSwipeLeft, and
                        // a negative one calls onSwipeRight.
                        if (diffX>0) {
                            getListener().onSwipeLeft();
                        } else {
                            getListener().onSwipeRight();
                        }
                        return true;
                    }
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape checks only the vertical axis and does not compare it with diffX;
                    // a positive diffY (moving down the screen) calls onSwipeLeft.
                    if (Math.abs(diffY) > swipeDistanceThreshold
                            && Math.abs(velocityY) > swipeVelocityThreshold) {
                        if (diffY>0) {
                            getListener().onSwipeLeft();
                        } else {
                            getListener().onSwipeRight();
                        }
                        return true;
                    }
                }
            } catch (Exception exception)
            {
                // Any exception, such as a NullPointerException when e1 is null, is printed and
                // the fling is reported as not handled.
                exception.printStackTrace();
            }

            return false;
        }
    }
}

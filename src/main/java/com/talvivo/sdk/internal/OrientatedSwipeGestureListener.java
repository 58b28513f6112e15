/*
 * Two callbacks, one for each horizontal swipe direction, for the detector to call.
 */
package com.talvivo.sdk.internal;

/**
 * Receives the swipes found by OrientatedSwipeGestureDetector.
 */
public interface OrientatedSwipeGestureListener {
    void onSwipeLeft();

    void onSwipeRight();
}

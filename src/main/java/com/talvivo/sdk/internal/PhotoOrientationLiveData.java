/*
 * Derives an orientation code from a photo LiveData and recomputes it each time the photo changes.
 */
package com.talvivo.sdk.internal;

import android.media.ExifInterface;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

public final class PhotoOrientationLiveData {

    /**
     * The EXIF orientation code of the photo shown (the code the scanners give as
     * ORIENTATION_NORMAL): rotated by 90 degrees for a landscape photo, normal otherwise.
     */
    public static LiveData<Integer> get(LiveData<AbstractPhoto> photo) {
        // A null photo maps to ORIENTATION_NORMAL. The mapping runs only while the result has an
        // active observer.
        return Transformations.map(photo, p -> p != null && p.isLandscape() ? ExifInterface.ORIENTATION_ROTATE_90 : ExifInterface.ORIENTATION_NORMAL);
    }
}

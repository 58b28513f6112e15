/*
 * Locks the activity to portrait in onCreate and, once creation is done, observes the subclass's
 * photo orientation. Each value is reduced to landscape or portrait and handed to setOrientation,
 * so the subclass turns its views while the system never rotates the activity. Subclasses supply
 * the LiveData and do the turning; this class only picks the orientation and whether to animate.
 */
package com.talvivo.sdk.internal;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

/**
 * Full-screen screen locked to portrait whose views turn with the photo it shows: the EXIF
 * orientation given by curPhotoOrientation is passed on to setOrientation as
 * Configuration.ORIENTATION_LANDSCAPE (photo turned a quarter) or ORIENTATION_PORTRAIT.
 */
public abstract class FullScreenRotatableActivity extends FullScreenActivity {
    /**
     * False until the first orientation is applied, which makes only the first setOrientation call
     * unanimated.
     */
    private boolean oriented;

    protected abstract LiveData<Integer> curPhotoOrientation();

    public abstract void setOrientation(int orientation, boolean animated);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the screen held in portrait, only setOrientation changes how the layout is turned.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs once the subclass's onCreate is done; nothing is observed when it finished early. The
     * first orientation is applied without animation.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isFinishing()) return;
        // Observation is bound to this activity's lifecycle, so it stops when the activity is
        // destroyed.
        curPhotoOrientation().observe(this, exif -> {
            // Only quarter turns count as landscape: ROTATE_90 and ROTATE_270 give landscape,
            // while null, NORMAL, ROTATE_180 and the flipped or transposed values give portrait.
            boolean landscape = exif != null && (exif == ExifInterface.ORIENTATION_ROTATE_90 || exif == ExifInterface.ORIENTATION_ROTATE_270);
            setOrientation(landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT, oriented);
            oriented = true;
        });
    }
}

/*
 * Handles a BitmapLoader failure by logging it, with its stack trace, under the tag BitmapLoader
 * and showing a short generic error toast.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talvivo.sdk.R;

/**
 * Tells the user that a photo could not be loaded.
 */
public class StdBitmapLoaderFailListener implements BitmapLoader.LoadFailedListener {

    private final Context context;

    public StdBitmapLoaderFailListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadFailed(Exception e) {
        Log.e("BitmapLoader", "photo not loaded", e);
        // The toast carries no detail of e; the cause appears only in the log.
        Toast.makeText(context, R.string.wprv_global_error, Toast.LENGTH_SHORT).show();
    }
}

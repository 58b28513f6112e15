/*
 * Routes a Glide bitmap load into a NoteSurfaceView: each Glide callback replaces what the view
 * shows, with the loaded bitmap on success, the error drawable on failure and the placeholder on
 * clear.
 */
package com.talvivo.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that shows the loaded photo in a NoteSurfaceView, the error image when it fails,
 * and lets go of the bitmap when Glide takes it back.
 */
public class NoteSurfaceViewTarget extends CustomViewTarget<NoteSurfaceView, Bitmap> {

    public NoteSurfaceViewTarget(NoteSurfaceView view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        view.setImageBitmap(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // errorDrawable is passed on as it is, even when null.
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // Called when Glide takes the bitmap back; the view is handed the placeholder in its
        // place.
        view.setImageDrawable(placeholder);
    }
}

/*
 * A Glide transformation that caps a bitmap's longer side. It ignores the requested outWidth and
 * outHeight, and keys caching on maxSize so each cap gets its own cached result.
 */
package com.talvivo.sdk.internal.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Scales a bitmap down, keeping its aspect, so that neither side exceeds maxSize; smaller bitmaps
 * are kept as they are.
 */
public class BigBitmapTransformation extends BitmapTransformation {

    private static final String ID = "com.talvivo.sdk.internal.transformations.BigBitmapTransformation";

    private final int maxSize;

    public BigBitmapTransformation(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For a 4000x3000 bitmap with maxSize 1000, side is 4000 and scale is 0.25, so the result
        // is 1000x750.
        int side = Math.max(toTransform.getWidth(), toTransform.getHeight());
        if (side <= maxSize) {
            return toTransform;
        }
        float scale = maxSize / (float) side;
        return Bitmap.createScaledBitmap(toTransform, Math.round(toTransform.getWidth() * scale), Math.round(toTransform.getHeight() * scale), true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key must change with maxSize, or disk cache entries made at one cap would be served
        // for another.
        messageDigest.update((ID + maxSize).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Kept consistent with the cache key: transformations with an equal maxSize are
        // interchangeable.
        return o instanceof BigBitmapTransformation && ((BigBitmapTransformation) o).maxSize == maxSize;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + maxSize;
    }
}

/*
 * Loads photo bitmaps into Glide targets using shared option sets that decode to RGB_565 and skip
 * both disk and memory caches. The LiveData overloads observe a photo for the lifecycle owner.
 * Each time a photo with a picture in the wanted state arrives, they start a new request for that
 * state's URL through the direct overload. Failures reach a LoadFailedListener only while the
 * owner is at least STARTED, and a StdBitmapLoaderFailListener is used when none is given.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.transformations.BigBitmapTransformation;

public class BitmapLoader {

    /**
     * RGB_565 takes 2 bytes per pixel instead of 4, and because both caches are skipped, every
     * load decodes the source again.
     */
    public static RequestOptions getDefaultNoCache() {
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    public static RequestOptions getDefaultNoCacheCenterCrop() {
        return getDefaultNoCache()
                .centerCrop()
                .placeholder(R.drawable.wprv_ic_hourglass)
                .error(R.drawable.wprv_ic_broken_image);
    }

    /**
     * Decodes at the source's original size rather than the target's, then applies
     * BigBitmapTransformation with GLHelper.getMaximumSize(). The placeholder shows while loading
     * and the error drawable on failure.
     */
    public static RequestOptions getDefaultOptions() {
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .transform(new BigBitmapTransformation(GLHelper.getMaximumSize()))
                .placeholder(R.drawable.wprv_ic_hourglass)
                .error(R.drawable.wprv_ic_broken_image);
    }

    public static void load(RequestManager requestManager, final LifecycleOwner lifecycleOwner, Context ctx, final int state, final Target<Bitmap> target, LiveData<AbstractPhoto> photoLiveData) {
        load(requestManager, lifecycleOwner, ctx, state, target, photoLiveData, new StdBitmapLoaderFailListener(ctx));
    }

    public static void load(RequestManager requestManager, final LifecycleOwner lifecycleOwner, final Context ctx, final int state, final Target<Bitmap> target, LiveData<AbstractPhoto> photoLiveData, final LoadFailedListener failListener) {
        // LiveData removes the observer when the owner is destroyed. Each emission starts a
        // request into the same target, and Glide clears the target's previous request when a new
        // one is set.
        photoLiveData.observe(lifecycleOwner, new Observer<AbstractPhoto>() {
            @Override
            public void onChanged(AbstractPhoto photo) {
                if (photo != null && photo.hasPictureInState(state)) {
                    if (ctx != null) {
                        load(requestManager, lifecycleOwner, ctx, photo, state, target, failListener);
                    }
                }
            }
        });
    }


    public static void load(RequestManager requestManager, final LifecycleOwner lifecycleOwner, final Context ctx, AbstractPhoto photo, int state, final Target<Bitmap> target, final LoadFailedListener failListener) {
        RequestBuilder<Bitmap> request = requestManager.asBitmap();
        request.load(photo.getUrlInState(state));
        RequestBuilder<Bitmap> builder = request.apply(getDefaultOptions());
        builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Reports only while the owner is STARTED or RESUMED, so a screen that is in the
                // background or being torn down gets no error callback.
                if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                    if (failListener != null) {
                        // Glide may pass a null exception, so a RuntimeException with the
                        // wprv_global_error text is reported instead.
                        failListener.onLoadFailed(exception != null ? exception : new RuntimeException(ctx.getString(R.string.wprv_global_error)));
                    }
                }
                // Returning false lets Glide go on to the target's own failure handling, which
                // shows the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        builder.into(target);
    }

    public static void loadLast(RequestManager requestManager, final LifecycleOwner lifecycleOwner, final Context ctx, final Target<Bitmap> target, LiveData<AbstractPhoto> photoLiveData) {
        loadLast(requestManager, lifecycleOwner, ctx, target, photoLiveData, new StdBitmapLoaderFailListener(ctx));
    }

    public static void loadLast(RequestManager requestManager, final LifecycleOwner lifecycleOwner, final Context ctx, final Target<Bitmap> target, LiveData<AbstractPhoto> photoLiveData, final LoadFailedListener failListener) {
        photoLiveData.observe(lifecycleOwner, new Observer<AbstractPhoto>() {
            @Override
            public void onChanged(AbstractPhoto photo) {
                if (photo != null) {
                    // Uses state 1 only when the photo is not compared and has a final picture,
                    // and 0 otherwise; a compared photo with a final picture still loads state 0.
                    int state = photo.isCompared() ? 0 : (photo.hasFinalPicture() ? 1 : 0);
                    if (photo.hasPictureInState(state)) {
                        if (ctx != null) {
                            load(requestManager, lifecycleOwner, ctx, photo, state, target, failListener);
                        }
                    }
                }
            }
        });
    }

    public interface LoadFailedListener {
        void onLoadFailed(Exception e);
    }
}

package com.talvivo.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;
import androidx.lifecycle.x;

import com.bumptech.glide.k_2;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.p.j_2;
import com.bumptech.glide.load.p.q;
import com.bumptech.glide.r.e_2;
import com.bumptech.glide.r.f_2;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.transformations.BigBitmapTransformation;

public class BitmapLoader {

    public static f_2 getDefaultNoCache() {
        return new f_2()
                .a(b_2.PREFER_RGB_565)
                .a(j_2.a_4)
                .a(true);
    }

    public static f_2 getDefaultNoCacheCenterCrop() {
        return getDefaultNoCache()
                .b()
                .b(R.drawable.wprv_ic_hourglass)
                .a(R.drawable.wprv_ic_broken_image);
    }

    public static f_2 getDefaultOptions() {
        return new f_2()
                .a(b_2.PREFER_RGB_565)
                .a(j_2.a_4)
                .a(true)
                .a(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .a(new BigBitmapTransformation(GLHelper.getMaximumSize()))
                .b(R.drawable.wprv_ic_hourglass)
                .a(R.drawable.wprv_ic_broken_image);
    }

    public static void load(k_2 requestManager, final p lifecycleOwner, Context ctx, final int state, final com.bumptech.glide.r.j.j_2<Bitmap> target, LiveData<AbstractPhoto> photoLiveData) {
        // Overloads without a listener report failures through StdBitmapLoaderFailListener.
        load(requestManager, lifecycleOwner, ctx, state, target, photoLiveData, new StdBitmapLoaderFailListener(ctx));
    }

    public static void load(k_2 requestManager, final p lifecycleOwner, final Context ctx, final int state, final com.bumptech.glide.r.j.j_2<Bitmap> target, LiveData<AbstractPhoto> photoLiveData, final LoadFailedListener failListener) {
        // Each new photo value starts a fresh load into the same target while the owner is active.
        // A null photo, or one without a picture in this state, leaves the target unchanged.
        photoLiveData.observe(lifecycleOwner, new x<AbstractPhoto>() {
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


    public static void load(k_2 requestManager, final p lifecycleOwner, final Context ctx, AbstractPhoto photo, int state, final com.bumptech.glide.r.j.j_2<Bitmap> target, final LoadFailedListener failListener) {
        com.bumptech.glide.j_2<Bitmap> request = requestManager.a();
        request.a(photo.getUrlInState(state));
        com.bumptech.glide.j_2<Bitmap> builder = request.a(getDefaultOptions());
        builder.b(new e_2<Bitmap>() {
            @Override
            public boolean a(q exception, Object model, com.bumptech.glide.r.j.j_2<Bitmap> target, boolean isFirstResource) {
                // Failures are reported only while the owner is at least STARTED, so one arriving
                // after the screen stopped is dropped. A missing exception is replaced by one
                // carrying the generic error text, so the listener never receives null.
                if (lifecycleOwner.getLifecycle().a().a(androidx.lifecycle.j_2.c_2.STARTED)) {
                    if (failListener != null) {
                        failListener.onLoadFailed(exception != null ? exception : new RuntimeException(ctx.getString(R.string.wprv_global_error)));
                    }
                }
                // Returning false lets the target handle the failure as usual.
                return false;
            }

            @Override
            public boolean a(Bitmap bitmap, Object model, com.bumptech.glide.r.j.j_2<Bitmap> target, a dataSource, boolean isFirstResource) {
                return false;
            }
        });
        builder.a(target);
    }

    public static void loadLast(k_2 requestManager, final p lifecycleOwner, final Context ctx, final com.bumptech.glide.r.j.j_2<Bitmap> target, LiveData<AbstractPhoto> photoLiveData) {
        loadLast(requestManager, lifecycleOwner, ctx, target, photoLiveData, new StdBitmapLoaderFailListener(ctx));
    }

    public static void loadLast(k_2 requestManager, final p lifecycleOwner, final Context ctx, final com.bumptech.glide.r.j.j_2<Bitmap> target, LiveData<AbstractPhoto> photoLiveData, final LoadFailedListener failListener) {
        photoLiveData.observe(lifecycleOwner, new x<AbstractPhoto>() {
            @Override
            public void onChanged(AbstractPhoto photo) {
                if (photo != null) {
                    // State 1 is used only for a photo that is not compared and has a final
                    // picture. Every other photo loads state 0.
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

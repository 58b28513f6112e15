/*
 * Collects the views a photo viewer turns with the device; the binding constructor takes them from
 * the validation layout.
 */
package com.talvivo.sdk.internal;

import android.view.View;

import com.talvivo.sdk.databinding.WprvActivityPhotoValidationBinding;

import java.util.Arrays;
import java.util.List;

/**
 * The buttons of a photo viewer that AbstractPhotoViewerActivity turns with the photo.
 */
public class PhotoViewHolder {

    public final List<View> views;

    /**
     * The photo, back button and top bar stay as laid out; only views turn.
     */
    public PhotoViewHolder(NoteSurfaceView imageResult, View butBack, View topBar, List<View> views) {
        // Only the list is stored; the photo, back button and top bar arguments are not kept.
        this.views = views;
    }

    public PhotoViewHolder(WprvActivityPhotoValidationBinding binding) {
        // butBack is also part of this list.
        this(binding.imageResult, binding.butBack, binding.topBar, Arrays.asList(binding.butBack, binding.butRetakePhoto,
                binding.butValidate, binding.butDelete, binding.butStartAnnotation));
    }
}

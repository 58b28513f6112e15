/*
 * Keeps two title bars, one for portrait and one for landscape, in step with the current position.
 * Each position change writes the photo's title and its report number into both bars, and
 * setOrientation only picks which bar is visible. setPhotoList must be called before the first
 * position reaches show.
 */
package com.talvivo.sdk.internal;

import android.content.res.Configuration;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.talvivo.sdk.databinding.WprvViewPhotoTitleIndexBinding;
import com.talvivo.sdk.databinding.WprvViewPhotoTitleIndexVerticalBinding;

/**
 * Shows the title and number of the current photo in the horizontal bar (portrait) or in the
 * vertical one (landscape).
 */
public class PhotoTitlesOrientationController {

    private final WprvViewPhotoTitleIndexBinding horizontal;
    private final WprvViewPhotoTitleIndexVerticalBinding vertical;
    private final int firstNumber;
    // The single-photo mode hides both bars before this is built; they then stay hidden.
    private final boolean shown;
    private AbstractPhotoList photoList;

    /**
     * index is the report index of the list's first photo; the drop-off tag (isDropoff) is shown
     * by the screen itself.
     */
    public PhotoTitlesOrientationController(LifecycleOwner owner, LiveData<Integer> curIndex, int isDropoff,
                                            WprvViewPhotoTitleIndexBinding horizontal, WprvViewPhotoTitleIndexVerticalBinding vertical, int index) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        // Positions are zero-based and report numbers one-based: with index 4, position 2 shows
        // "7".
        this.firstNumber = index + 1;
        this.shown = horizontal.getRoot().getVisibility() != View.GONE;
        // Updates stop once the owner is destroyed. A value curIndex already holds is delivered
        // when the owner becomes active.
        curIndex.observe(owner, this::show);
    }

    public void setPhotoList(AbstractPhotoList photoList) {
        this.photoList = photoList;
    }

    private void show(Integer position) {
        AbstractPhoto photo = photoList.get(position);
        String number = String.valueOf(firstNumber + position);
        horizontal.tvTitle.setText(photo.getTitle());
        // Both bars get the same text, so turning the device needs no rebinding.
        horizontal.tvIndex.setText(number);
        vertical.tvTitle.setText(photo.getTitle());
        vertical.tvIndex.setText(number);
    }

    public void setOrientation(int orientation) {
        if (shown) {
            // Any value other than portrait, including undefined, shows the vertical bar.
            boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            horizontal.getRoot().setVisibility(portrait ? View.VISIBLE : View.GONE);
            vertical.getRoot().setVisibility(portrait ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * Drives a confirmation popup that sits in the screen's own layout and is toggled through its
 * root's visibility rather than a window.
 */
package com.talvivo.sdk.internal;

import android.view.View;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvViewCustomDialogBinding;

/**
 * The in-layout popup that asks whether to delete the photo. Either answer closes it before its
 * listener (which may be null) runs.
 */
public class RemovePhotoDialogController {

    private final WprvViewCustomDialogBinding dialog;

    public RemovePhotoDialogController(WprvViewCustomDialogBinding dialog, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        this(dialog, R.string.wprv_photo_remove_message, onConfirm, onCancel);
    }

    /**
     * Lets a subclass ask a different question, given as a string resource.
     */
    protected RemovePhotoDialogController(WprvViewCustomDialogBinding dialog, int question, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        this.dialog = dialog;
        dialog.tvMessage.setText(question);
        dialog.butConfirm.setOnClickListener(v -> answer(onConfirm, v));
        dialog.butCancel.setOnClickListener(v -> answer(onCancel, v));
        // The popup stays hidden until show() is called.
        dismiss();
    }

    private void answer(View.OnClickListener listener, View v) {
        // Hiding first means a listener that calls show() again leaves the popup visible.
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void show() {
        dialog.getRoot().setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        dialog.getRoot().setVisibility(View.GONE);
    }

    public void setRotation(float rotation) {
        // Turns the whole popup, message and buttons alike, about its root's pivot.
        dialog.getRoot().setRotation(rotation);
    }
}

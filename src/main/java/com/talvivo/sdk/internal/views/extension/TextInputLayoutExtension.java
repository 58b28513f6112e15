/*
 * Static helpers for colouring text fields: one turns a single colour into a state list for a
 * layout's hint, and the other applies a tint list to an edit text's background through
 * ViewCompat.
 */
package com.talvivo.sdk.internal.views.extension;

import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutExtension {

    public static void setDefaultHintColor(TextInputLayout layout, int color) {
        layout.setDefaultHintTextColor(ColorStateList.valueOf(color));
    }

    public static void setBackgroundTintColor(AppCompatEditText editText, ColorStateList colors) {
        ViewCompat.setBackgroundTintList(editText, colors);
    }
}

/*
 * Builds the colours of fields and icons from colour resources: one main tint, an underline list
 * that reuses it on focus, and a fixed error colour.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.models.IReport;

/**
 * Colours of the SDK's form fields and icons.
 */
public final class WPTheme {

    /**
     * Tint of the icons and active labels; the same in every report mode.
     */
    public static int getMainTint(Context context, IReport report) {
        return ContextCompat.getColor(context, R.color.wprv_primary);
    }

    /**
     * Underline of a field: the main tint while focused, grey otherwise.
     */
    public static ColorStateList getEditTextColorStateList(Context context, IReport report) {
        // The first matching state set wins, and the empty set matches everything, so focused must
        // come first; in the reverse order every field would be grey.
        return new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{getMainTint(context, report), ContextCompat.getColor(context, R.color.wprv_grey)});
    }

    public static ColorStateList getEditTextErrorColorStateList(Context context) {
        // One colour for every state, focused or not.
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.wprv_fieldErrorColor));
    }
}

/*
 * Formats a field's value for display by handing it to InfoValueFormatter.
 */
package com.talvivo.sdk.internal.logic;

import android.content.Context;

import com.talvivo.sdk.internal.models.IInfo;
import com.talvivo.sdk.internal.models.InfoValueFormatter;

public final class InfoExtension {

    /**
     * The field's value in the given state (INITIAL: the drop-in value), as shown.
     */
    public static String formatContent(IInfo info, Context context, StructState state) {
        // The CharSequence from the formatter is turned into a String, which is "" for an empty
        // value.
        return InfoValueFormatter.format(context, info, info.getValue()).toString();
    }
}

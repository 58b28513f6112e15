/*
 * Picks the shown text by the field's type. Emptiness is checked first, so a date or list field
 * with no value never reaches parsing.
 */
package com.talvivo.sdk.internal.models;

import android.content.Context;
import android.text.TextUtils;

import com.talvivo.sdk.internal.logic.DateUtils;

/**
 * Turns a stored field value into the text shown: a date in the locale's format, a list id into
 * its label; any other value as it is, and no value as "".
 */
public final class InfoValueFormatter {

    public static CharSequence format(Context context, IInfo info, String value) {
        if (TextUtils.isEmpty(value)) return "";
        // A date value that is not in yyyy-MM-dd form makes stringToDate throw
        // IllegalArgumentException.
        if (info.getType().equals("date")) return DateUtils.formatLocale(context, DateUtils.stringToDate(value, "yyyy-MM-dd"));
        // Only an all-digit list value is looked up as an id: "12" shows its label, while "[2, 5]"
        // is returned as written.
        if (info.getType().equals("list") && TextUtils.isDigitsOnly(value)) return info.getParams().getListTr(Long.parseLong(value));
        return value;
    }
}

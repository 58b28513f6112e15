/*
 * Converts dates to the locale's display form, parses them from pattern strings, and writes times
 * with a colon in the offset.
 */
package com.talvivo.sdk.internal.logic;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * The date in the short date format of the context's locale.
     */
    public static String formatLocale(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Parses the start of value with the pattern, e.g. "2024-05-03" out of "2024-05-03T10:00:00+02:00".
     */
    public static Date stringToDate(String value, String pattern) {
        try {
            // parse reads only as much of value as the pattern needs and ignores trailing text. A
            // new formatter is made on each call because SimpleDateFormat is not thread safe.
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause and an
            // unparsable value fails at the call.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The date as Go writes a time (RFC 3339, local time with its offset), e.g.
     * "2024-05-03T10:00:00+02:00".
     */
    public static String toGoTime(Date date) {
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
        // The Z pattern writes the offset as "+0200"; putting a colon before the last two
        // characters gives "+02:00".
        return time.substring(0, time.length() - 2) + ":" + time.substring(time.length() - 2);
    }
}

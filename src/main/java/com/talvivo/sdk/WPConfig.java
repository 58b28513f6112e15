/*
 * Holds a process-wide language override and pushes it into a context's resource configuration
 * when asked.
 */
package com.talvivo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * SDK-wide settings. forcedLng, when set, is the language the SDK screens use in place of the
 * user's.
 */
public final class WPConfig {
    public static String forcedLng;

    /**
     * Applies the forced language, if any, to the resources of the given context.
     */
    public static void refreshLanguage(Context context) {
        // Null means no override and leaves the configuration as it is, so clearing forcedLng does
        // not undo a locale that was already applied.
        if (forcedLng == null) return;
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(forcedLng));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}

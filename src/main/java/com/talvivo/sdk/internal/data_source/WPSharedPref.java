/*
 * Stores the camera flash mode as an int under FLASH_MODE in the app-private preferences file
 * "wp_shared_pref". reset and saveFlash write through apply, which updates the in-memory values at
 * once and writes to disk in the background without reporting failure. getFlash defaults to 0, so
 * a reset value and a never-saved value read the same.
 */
package com.talvivo.sdk.internal.data_source;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WPSharedPref {

    private final SharedPreferences preferences;
    public final static String FLASH_MODE = "FLASH_MODE";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public WPSharedPref(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        SharedPreferences sharedPreferences = context.getSharedPreferences("wp_shared_pref", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…f\", Context.MODE_PRIVATE)");
        preferences = sharedPreferences;
    }

    public final void reset() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(FLASH_MODE, 0);
        edit.apply();
    }

    public final void saveFlash(int flashMode) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(FLASH_MODE, flashMode);
        edit.apply();
    }

    public final int getFlash() {
        return this.preferences.getInt(FLASH_MODE, 0);
    }
}

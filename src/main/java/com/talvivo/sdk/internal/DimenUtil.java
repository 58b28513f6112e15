/*
 * Holds a static helper that converts density-independent pixels to screen pixels.
 */
package com.talvivo.sdk.internal;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimenUtil {

    /**
     * Converts dp to pixels for the display of the given resources.
     */
    public static float dpToPix(Resources res, int dp) {
        // At density 2.0, 10 dp gives 20 px; the float result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}

/*
 * Shows a long toast centred on screen with no offset, built from plain text rather than a string
 * resource.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {

    public static void showLongCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

/*
 * Hides the soft keyboard through InputMethodManager, using the window token of either the decor
 * view or a given view.
 */
package com.talvivo.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void closeKeyboard(Activity activity) {
        // The decor view's token stands for the whole activity window, so this works whichever
        // view has the focus.
        closeKeyboard(activity, activity.getWindow().getDecorView());
    }

    /**
     * Hides the soft keyboard shown for the window of the given view.
     */
    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 places no condition on how the keyboard was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

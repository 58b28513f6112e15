/*
 * Static helpers that build and show AlertDialogs for errors; the exception overload feeds the
 * three-argument displayError, which adds an OK button to the builder from getDialogBuilderError.
 */
package com.talvivo.sdk.internal;

import android.app.Activity;
import android.app.AlertDialog;

import com.talvivo.sdk.R;

/**
 * Shows errors to the user in an alert with an OK button.
 */
public final class ErrorDisplayer {

    /**
     * Returns a builder with only a title and message, so a caller can add its own buttons before
     * showing it.
     */
    public static AlertDialog.Builder getDialogBuilderError(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public static void displayError(Activity activity, String title, String message) {
        // The OK button has no click listener, so tapping it just closes the dialog.
        getDialogBuilderError(activity, title, message)
                .setPositiveButton(activity.getString(R.string.wprv_global_button_ok), null)
                .show();
    }

    /**
     * The exception's message is shown under the generic error title; a null message shows none.
     */
    public static void displayError(Activity activity, Exception e) {
        displayError(activity, activity.getString(R.string.wprv_global_error), e.getMessage());
    }
}

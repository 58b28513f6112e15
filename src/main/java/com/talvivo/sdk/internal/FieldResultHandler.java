/*
 * Sends a value submitted by the page in InfoWebViewActivity back to whoever started that
 * activity. It sets RESULT_OK with the value under "RESULT" and the field id under "FIELD_ID",
 * then finishes the activity, so one submission ends the screen.
 */
package com.talvivo.sdk.internal;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class FieldResultHandler implements Function1<String, Unit> {

    public void handleValue(String value) {
        final Intent intent = new Intent();
        intent.putExtra("RESULT", value);
        intent.putExtra("FIELD_ID", fieldId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public Unit invoke(String value) {
        handleValue(value);
        return Unit.INSTANCE;
    }


    final long fieldId;
    final InfoWebViewActivity activity;

    FieldResultHandler(final long fieldId, final InfoWebViewActivity activity) {
        this.fieldId = fieldId;
        this.activity = activity;
    }
}

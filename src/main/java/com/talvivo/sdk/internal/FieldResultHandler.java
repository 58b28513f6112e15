package com.talvivo.sdk.internal;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class FieldResultHandler implements Function1<String, Unit> {

    public void handleToken(String it) {
        final Intent intent = new Intent();
        intent.putExtra("RESULT", it);
        intent.putExtra("FIELD_ID", fieldId);
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public Unit invoke(String obj) {
        handleToken(obj);
        return Unit.INSTANCE;
    }


    final long fieldId;
    final InfoWebViewActivity activity;

    FieldResultHandler(final long fieldId, final InfoWebViewActivity activity) {
        this.fieldId = fieldId;
        this.activity = activity;
    }
}

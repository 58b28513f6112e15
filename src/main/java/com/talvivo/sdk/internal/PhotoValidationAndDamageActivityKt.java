/*
 * Builds the intent that opens PhotoValidationAndDamageActivity for one photo, passing index, the
 * last-required flag, photo type and part index as extras, and always setting
 * ASK_ANNOTATION_IMPORT to true.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public final class PhotoValidationAndDamageActivityKt {

    @NonNull
    public static final Intent getIntent(@NonNull Context ctx, int index, boolean lastRequired, int photoType, int partIndex) {
          Intent intent = new Intent(ctx, PhotoValidationAndDamageActivity.class);
          intent.putExtra("INDEX", index);
          intent.putExtra("LAST_REQUIRED", lastRequired);
          intent.putExtra("PHOTO_TYPE", photoType);
          intent.putExtra("PART_INDEX", partIndex);
          intent.putExtra("ASK_ANNOTATION_IMPORT", true);
          return intent;
    }
}

/*
 * Maps a damage choice number to its localized label through a fixed array of string resources
 * indexed by the choice.
 */
package com.talvivo.sdk.internal.models;

import android.content.Context;

import com.talvivo.sdk.R;

/**
 * Labels of the damage choices (types 0 to 5), in the order of DamageTypeSelectionDialog.
 */
public final class DamageChoiceLabels {
    private static final int[] LABELS = {
            R.string.wprv_report_annotation_type_0, R.string.wprv_report_annotation_type_1,
            R.string.wprv_report_annotation_type_2, R.string.wprv_report_annotation_type_3,
            R.string.wprv_report_annotation_type_4, R.string.wprv_report_annotation_type_5};

    /** The label of the choice, "" for a choice outside 0..5. */
    public static String getLabel(Context context, int choice) {
        // The bounds check makes an unknown choice, such as 6 or -1, give an empty label instead
        // of throwing.
        return choice >= 0 && choice < LABELS.length ? context.getString(LABELS[choice]) : "";
    }
}

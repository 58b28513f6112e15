/*
 * Shows the removal popup's layout with the import message instead, and wraps onAccept in a click
 * listener that ignores the clicked view.
 */
package com.talvivo.sdk.internal.damage_annotation;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvViewCustomDialogBinding;
import com.talvivo.sdk.internal.RemovePhotoDialogController;

/**
 * The same in-layout popup, asking whether to import the drop-in damages onto the drop-off photo;
 * yes runs onAccept, no just closes it.
 */
public class ImportDamageDialogController extends RemovePhotoDialogController {

    public ImportDamageDialogController(WprvViewCustomDialogBinding dialog, Runnable onAccept) {
        // The null last argument is passed to the base constructor as given.
        super(dialog, R.string.wprv_import_annotation_message, v -> onAccept.run(), null);
    }
}

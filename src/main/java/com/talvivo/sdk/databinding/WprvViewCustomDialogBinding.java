/*
 * Binds the message and the two buttons of the custom dialog. The table maps their ids to slots 0
 * to 2, mapBindings fills a three-slot array from the dialog's root, and the private constructor
 * casts each slot into its field.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_custom_dialog.xml. */
public class WprvViewCustomDialogBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_message, 0);
        VIEWS_WITH_IDS.put(R.id.but_cancel, 1);
        VIEWS_WITH_IDS.put(R.id.but_confirm, 2);
    }

    @NonNull public final TextView tvMessage;
    @NonNull public final Button butCancel;
    @NonNull public final Button butConfirm;

    public WprvViewCustomDialogBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, VIEWS_WITH_IDS));
    }

    private WprvViewCustomDialogBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        tvMessage = (TextView) views[0];
        // Cancel and confirm are read as Button, so the layout's views with those ids must be
        // Buttons or subclasses.
        butCancel = (Button) views[1];
        butConfirm = (Button) views[2];
    }
}

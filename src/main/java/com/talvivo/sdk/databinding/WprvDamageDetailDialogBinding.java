/*
 * Binds the seven views of the damage detail dialog to typed fields. The table gives each view id
 * a slot, mapBindings fills a seven-slot array from the dialog's root, and the private constructor
 * casts each slot in table order. The three buttons are typed as Button and the comment field as
 * EditText, so the layout must use those classes or their subclasses.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_damage_detail_dialog.xml. */
public class WprvDamageDetailDialogBinding extends LayoutBinding {
    /**
     * Slots run from 0 to 6, in the same order the private constructor reads them.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_annotation_index, 0);
        VIEWS_WITH_IDS.put(R.id.tv_annotation_title, 1);
        VIEWS_WITH_IDS.put(R.id.but_trash, 2);
        VIEWS_WITH_IDS.put(R.id.edit_annotation_comment, 3);
        VIEWS_WITH_IDS.put(R.id.container_photo, 4);
        VIEWS_WITH_IDS.put(R.id.but_add_photo, 5);
        VIEWS_WITH_IDS.put(R.id.but_annotation_validate, 6);
    }

    @NonNull public final TextView tvAnnotationIndex;
    @NonNull public final TextView tvAnnotationTitle;
    @NonNull public final Button butTrash;
    @NonNull public final EditText editAnnotationComment;
    @NonNull public final LinearLayout containerPhoto;
    @NonNull public final Button butAddPhoto;
    @NonNull public final Button butAnnotationValidate;

    public WprvDamageDetailDialogBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 7 is one more than the highest slot, 6.
        this(component, root, mapBindings(component, root, 7, null, VIEWS_WITH_IDS));
    }

    private WprvDamageDetailDialogBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        tvAnnotationIndex = (TextView) views[0];
        tvAnnotationTitle = (TextView) views[1];
        butTrash = (Button) views[2];
        editAnnotationComment = (EditText) views[3];
        // This is a LinearLayout cast, so the container_photo view must be a LinearLayout or a
        // subclass.
        containerPhoto = (LinearLayout) views[4];
        butAddPhoto = (Button) views[5];
        butAnnotationValidate = (Button) views[6];
    }
}

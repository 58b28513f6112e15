/*
 * Binds the single view of the damage annotation row. tv_damage is slot 0 in the table,
 * mapBindings fills a one-slot array from the row's root, and the private constructor casts it.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_row_annotation_damage.xml. */
public class WprvRowAnnotationDamageBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_damage, 0);
    }

    @NonNull public final AppCompatTextView tvDamage;

    public WprvRowAnnotationDamageBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The count of 1 covers the only slot, 0.
        this(component, root, mapBindings(component, root, 1, null, VIEWS_WITH_IDS));
    }

    private WprvRowAnnotationDamageBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // The row's tv_damage view must be an AppCompatTextView for this cast to succeed.
        tvDamage = (AppCompatTextView) views[0];
    }
}

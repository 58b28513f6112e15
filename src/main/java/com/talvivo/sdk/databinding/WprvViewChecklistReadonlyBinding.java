/*
 * Binds the title, value and divider views of a read-only checklist row. The table maps their ids
 * to slots 0 to 2, mapBindings fills a three-slot array from the root, and the private constructor
 * casts each slot.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_checklist_readonly.xml. */
public class WprvViewChecklistReadonlyBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_title, 0);
        VIEWS_WITH_IDS.put(R.id.tv_value, 1);
        VIEWS_WITH_IDS.put(R.id.divider, 2);
    }

    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvValue;
    @NonNull public final View divider;

    public WprvViewChecklistReadonlyBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, VIEWS_WITH_IDS));
    }

    private WprvViewChecklistReadonlyBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        tvTitle = (TextView) views[0];
        tvValue = (TextView) views[1];
        // divider is a plain View, so any view class with that id fits the cast. The two text
        // views must be TextViews.
        divider = (View) views[2];
    }
}

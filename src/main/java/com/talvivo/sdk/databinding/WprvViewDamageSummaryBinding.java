/*
 * Binds the two views of the damage summary. tv_empty and cell_container go to slots 0 and 1 in
 * the table, mapBindings fills a two-slot array from the root, and the private constructor casts
 * them.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_damage_summary.xml. */
public class WprvViewDamageSummaryBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_empty, 0);
        VIEWS_WITH_IDS.put(R.id.cell_container, 1);
    }

    @NonNull public final TextView tvEmpty;
    @NonNull public final LinearLayout cellContainer;

    public WprvViewDamageSummaryBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, null, VIEWS_WITH_IDS));
    }

    private WprvViewDamageSummaryBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        tvEmpty = (TextView) views[0];
        // cellContainer is cast to LinearLayout, so the layout must declare that class or a
        // subclass for this id.
        cellContainer = (LinearLayout) views[1];
    }
}

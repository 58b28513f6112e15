/*
 * Binds the five views of a read-only info row. The table maps each view id to a slot from 0 to 4,
 * mapBindings fills a five-slot array from the root, and the private constructor casts each slot
 * into its field.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_info_readonly.xml. */
public class WprvViewInfoReadonlyBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_title, 0);
        VIEWS_WITH_IDS.put(R.id.img_lock_top, 1);
        VIEWS_WITH_IDS.put(R.id.value_container, 2);
        VIEWS_WITH_IDS.put(R.id.tv_value, 3);
        VIEWS_WITH_IDS.put(R.id.divider, 4);
    }

    @NonNull public final TextView tvTitle;
    @NonNull public final ImageView imgLockTop;
    @NonNull public final LinearLayout valueContainer;
    @NonNull public final TextView tvValue;
    @NonNull public final View divider;

    public WprvViewInfoReadonlyBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 5 is one more than the highest slot, 4.
        this(component, root, mapBindings(component, root, 5, null, VIEWS_WITH_IDS));
    }

    private WprvViewInfoReadonlyBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        tvTitle = (TextView) views[0];
        imgLockTop = (ImageView) views[1];
        // valueContainer must be a LinearLayout in the layout. divider is read as a plain View, so
        // it accepts any view class.
        valueContainer = (LinearLayout) views[2];
        tvValue = (TextView) views[3];
        divider = (View) views[4];
    }
}

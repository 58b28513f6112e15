/*
 * Binds the four views of one damage cell. The table maps the photo, type, description and
 * overflow ids to slots 0 to 3, mapBindings fills a four-slot array from the cell's root, and the
 * private constructor casts each slot into its field.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_damage_cell.xml. */
public class WprvDamageCellBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.photo, 0);
        VIEWS_WITH_IDS.put(R.id.tv_type, 1);
        VIEWS_WITH_IDS.put(R.id.tv_description, 2);
        VIEWS_WITH_IDS.put(R.id.ic_overflow, 3);
    }

    @NonNull public final ImageView photo;
    @NonNull public final TextView tvType;
    @NonNull public final TextView tvDescription;
    @NonNull public final ImageView icOverflow;

    public WprvDamageCellBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The count 4 must cover the highest slot, 3.
        this(component, root, mapBindings(component, root, 4, null, VIEWS_WITH_IDS));
    }

    private WprvDamageCellBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // The two ImageView casts and the two TextView casts must match the classes in the layout,
        // or construction throws ClassCastException.
        photo = (ImageView) views[0];
        tvType = (TextView) views[1];
        tvDescription = (TextView) views[2];
        icOverflow = (ImageView) views[3];
    }
}

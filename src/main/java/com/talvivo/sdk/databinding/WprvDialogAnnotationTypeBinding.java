/*
 * Binds the two views of the annotation type dialog. The close view and the RecyclerView go to
 * slots 0 and 1 in the table, mapBindings fills a two-slot array from the root, and the private
 * constructor casts them.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_dialog_annotation_type.xml. */
public class WprvDialogAnnotationTypeBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.but_close, 0);
        VIEWS_WITH_IDS.put(R.id.recycler_view, 1);
    }

    @NonNull public final TextView butClose;
    @NonNull public final RecyclerView recyclerView;

    public WprvDialogAnnotationTypeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 2 matches the two table entries, slots 0 and 1.
        this(component, root, mapBindings(component, root, 2, null, VIEWS_WITH_IDS));
    }

    private WprvDialogAnnotationTypeBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        butClose = (TextView) views[0];
        // The recycler_view id must name an androidx RecyclerView for this cast to succeed.
        recyclerView = (RecyclerView) views[1];
    }
}

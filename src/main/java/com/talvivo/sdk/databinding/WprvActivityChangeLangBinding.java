/*
 * Exposes the change-language screen's list and toolbar as typed fields that are filled once when
 * the binding is built.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_activity_change_lang.xml. */
public class WprvActivityChangeLangBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.recycler_view, 0);
        VIEWS_WITH_IDS.put(R.id.toolbar, 1);
    }

    @NonNull public final RecyclerView recyclerView;
    @NonNull public final Toolbar toolbar;

    public WprvActivityChangeLangBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // mapBindings allocates 2 slots and stores each view whose id is in VIEWS_WITH_IDS at its
        // mapped index; a view absent from the tree leaves its slot null.
        this(component, root, mapBindings(component, root, 2, null, VIEWS_WITH_IDS));
    }

    /**
     * Needed because the public constructor must compute the array inside its this(...) call,
     * before super can run.
     */
    private WprvActivityChangeLangBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        recyclerView = (RecyclerView) views[0];
        toolbar = (Toolbar) views[1];
    }
}

/*
 * Binds the index, title and final-tag views of a photo title. The table maps their ids to slots 0
 * to 2, mapBindings fills a three-slot array from the root, and the private constructor casts each
 * slot to TextView.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_photo_title_index.xml. */
public class WprvViewPhotoTitleIndexBinding extends LayoutBinding {
    /**
     * Uses the same ids and slots as the vertical variant, so both bindings expose the same three
     * fields.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.tv_index, 0);
        VIEWS_WITH_IDS.put(R.id.tv_title, 1);
        VIEWS_WITH_IDS.put(R.id.tv_tag_final, 2);
    }

    @NonNull public final TextView tvIndex;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvTagFinal;

    public WprvViewPhotoTitleIndexBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, VIEWS_WITH_IDS));
    }

    private WprvViewPhotoTitleIndexBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        tvIndex = (TextView) views[0];
        tvTitle = (TextView) views[1];
        tvTagFinal = (TextView) views[2];
    }
}

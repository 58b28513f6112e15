/*
 * Binds the five views of one language row to typed fields. The table maps each view id to a slot
 * from 0 to 4, mapBindings fills a five-slot array from the row's root, and the private
 * constructor casts each slot. The layout must therefore use a LinearLayout, two ImageViews, a
 * TextView and a ProgressBar for these ids.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_change_lang_row.xml. */
public class WprvViewChangeLangRowBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.clique_item, 0);
        VIEWS_WITH_IDS.put(R.id.flag, 1);
        VIEWS_WITH_IDS.put(R.id.tv_lang, 2);
        VIEWS_WITH_IDS.put(R.id.img_found, 3);
        VIEWS_WITH_IDS.put(R.id.avi, 4);
    }

    @NonNull public final LinearLayout cliqueItem;
    @NonNull public final ImageView flag;
    @NonNull public final TextView tvLang;
    @NonNull public final ImageView imgFound;
    @NonNull public final ProgressBar avi;

    public WprvViewChangeLangRowBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 5 is one more than the highest slot, 4.
        this(component, root, mapBindings(component, root, 5, null, VIEWS_WITH_IDS));
    }

    private WprvViewChangeLangRowBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        cliqueItem = (LinearLayout) views[0];
        flag = (ImageView) views[1];
        tvLang = (TextView) views[2];
        imgFound = (ImageView) views[3];
        avi = (ProgressBar) views[4];
    }
}

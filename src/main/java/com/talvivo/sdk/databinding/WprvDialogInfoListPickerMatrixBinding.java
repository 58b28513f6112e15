/*
 * Binds the five views of the info list picker dialog to typed fields. The table gives each view
 * id a slot from 0 to 4, mapBindings fills a five-slot array from the root, and the private
 * constructor casts each slot into its field. The table, the count and the indexes must therefore
 * agree.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_dialog_info_list_picker_matrix.xml. */
public class WprvDialogInfoListPickerMatrixBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.but_back_choice, 0);
        VIEWS_WITH_IDS.put(R.id.tv_title, 1);
        VIEWS_WITH_IDS.put(R.id.but_close, 2);
        VIEWS_WITH_IDS.put(R.id.et_search, 3);
        VIEWS_WITH_IDS.put(R.id.recycler_view, 4);
    }

    @NonNull public final ImageView butBackChoice;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView butClose;
    @NonNull public final EditText etSearch;
    @NonNull public final RecyclerView recyclerView;

    public WprvDialogInfoListPickerMatrixBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 5 is one more than the highest slot, 4.
        this(component, root, mapBindings(component, root, 5, null, VIEWS_WITH_IDS));
    }

    private WprvDialogInfoListPickerMatrixBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // butBackChoice is an ImageView and butClose is a TextView. Each cast throws
        // ClassCastException if the layout uses another class.
        butBackChoice = (ImageView) views[0];
        tvTitle = (TextView) views[1];
        butClose = (TextView) views[2];
        // etSearch must be an EditText or a subclass.
        etSearch = (EditText) views[3];
        recyclerView = (RecyclerView) views[4];
    }
}

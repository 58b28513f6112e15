/*
 * Binds the seven views of an editable info field to typed fields. The table maps each view id to
 * a slot from 0 to 6, mapBindings fills a seven-slot array from the root, and the private
 * constructor casts each slot. The table, the count and the read indexes must change together.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_view_info.xml. */
public class WprvViewInfoBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.container, 0);
        VIEWS_WITH_IDS.put(R.id.text_input, 1);
        VIEWS_WITH_IDS.put(R.id.edit_text, 2);
        VIEWS_WITH_IDS.put(R.id.but_equal, 3);
        VIEWS_WITH_IDS.put(R.id.img_scan, 4);
        VIEWS_WITH_IDS.put(R.id.ic_scan, 5);
        VIEWS_WITH_IDS.put(R.id.tv_initial_value, 6);
    }

    @NonNull public final LinearLayout container;
    @NonNull public final TextInputLayout textInput;
    @NonNull public final TextInputEditText editText;
    @NonNull public final TextView butEqual;
    @NonNull public final FrameLayout imgScan;
    @NonNull public final ImageView icScan;
    @NonNull public final TextView tvInitialValue;

    public WprvViewInfoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 7 is one more than the highest slot, 6.
        this(component, root, mapBindings(component, root, 7, null, VIEWS_WITH_IDS));
    }

    private WprvViewInfoBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        container = (LinearLayout) views[0];
        // textInput and editText use the Material TextInputLayout and TextInputEditText classes. A
        // plain EditText in the layout would fail the cast.
        textInput = (TextInputLayout) views[1];
        editText = (TextInputEditText) views[2];
        butEqual = (TextView) views[3];
        // imgScan is read as a FrameLayout and icScan as an ImageView, and each must match its
        // class in the layout.
        imgScan = (FrameLayout) views[4];
        icScan = (ImageView) views[5];
        tvInitialValue = (TextView) views[6];
    }
}

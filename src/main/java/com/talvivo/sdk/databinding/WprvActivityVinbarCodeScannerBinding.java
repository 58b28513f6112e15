/*
 * Binds the four views of the VIN barcode scanner layout. The table maps each view id to a slot,
 * mapBindings fills a four-slot array from the root, and the private constructor casts each slot
 * into its typed field.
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
import com.talvivo.sdk.internal.WPScannerView;

/** Binding of res/layout/wprv_activity_vinbar_code_scanner.xml. */
public class WprvActivityVinbarCodeScannerBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.qr_scanner_view, 0);
        VIEWS_WITH_IDS.put(R.id.but_close, 1);
        VIEWS_WITH_IDS.put(R.id.but_flash, 2);
        VIEWS_WITH_IDS.put(R.id.but_vin, 3);
    }

    @NonNull public final WPScannerView qrScannerView;
    @NonNull public final TextView butClose;
    @NonNull public final ImageView butFlash;
    @NonNull public final TextView butVin;

    public WprvActivityVinbarCodeScannerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 4 is one more than the highest slot, 3, so every table entry has a place in the array.
        this(component, root, mapBindings(component, root, 4, null, VIEWS_WITH_IDS));
    }

    private WprvActivityVinbarCodeScannerBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // qrScannerView takes the layout's WPScannerView. Any other class with that id fails this
        // cast with ClassCastException.
        qrScannerView = (WPScannerView) views[0];
        butClose = (TextView) views[1];
        butFlash = (ImageView) views[2];
        butVin = (TextView) views[3];
    }
}

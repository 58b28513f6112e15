/*
 * Binds the ten views of the fleet plate scanner layout to typed fields. The static table gives
 * each view id a slot. The public constructor has mapBindings fill an array with that many slots
 * from the root view, and the private constructor casts each slot into its field. The slot numbers
 * in the table, the count passed to mapBindings and the indexes read in the private constructor
 * must all agree.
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
import com.talvivo.sdk.internal.CameraPreviewSurface;

/** Binding of res/layout/wprv_activity_platescanner_fleet.xml. */
public class WprvActivityPlatescannerFleetBinding extends LayoutBinding {
    /**
     * The key is a view's R.id and the value is its slot, from 0 to 9, in the array that the
     * private constructor reads.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.surface_camera_preview, 0);
        VIEWS_WITH_IDS.put(R.id.img_scanner, 1);
        VIEWS_WITH_IDS.put(R.id.but_close, 2);
        VIEWS_WITH_IDS.put(R.id.but_flash, 3);
        VIEWS_WITH_IDS.put(R.id.wprv_activity_vinscanner_subtitle, 4);
        VIEWS_WITH_IDS.put(R.id.wprv_textview2, 5);
        VIEWS_WITH_IDS.put(R.id.wprv_activity_vinscanner_arrow_down, 6);
        VIEWS_WITH_IDS.put(R.id.but_barcode, 7);
        VIEWS_WITH_IDS.put(R.id.but_camera, 8);
        VIEWS_WITH_IDS.put(R.id.but_restart_scan, 9);
    }

    @NonNull public final CameraPreviewSurface surfaceCameraPreview;
    @NonNull public final View imgScanner;
    @NonNull public final TextView butClose;
    @NonNull public final ImageView butFlash;
    @NonNull public final TextView wprvActivityVinscannerSubtitle;
    @NonNull public final TextView wprvTextview2;
    @NonNull public final ImageView wprvActivityVinscannerArrowDown;
    @NonNull public final TextView butBarcode;
    @NonNull public final TextView butCamera;
    @NonNull public final TextView butRestartScan;

    public WprvActivityPlatescannerFleetBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 10 is the slot count: one more than the highest slot, 9. Adding a view needs a new table
        // entry, a larger count and a new field.
        this(component, root, mapBindings(component, root, 10, null, VIEWS_WITH_IDS));
    }

    private WprvActivityPlatescannerFleetBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // Each cast must match the view's class in the layout, or construction throws
        // ClassCastException. imgScanner is typed as a plain View, so any view class fits it.
        surfaceCameraPreview = (CameraPreviewSurface) views[0];
        imgScanner = (View) views[1];
        butClose = (TextView) views[2];
        butFlash = (ImageView) views[3];
        wprvActivityVinscannerSubtitle = (TextView) views[4];
        wprvTextview2 = (TextView) views[5];
        wprvActivityVinscannerArrowDown = (ImageView) views[6];
        butBarcode = (TextView) views[7];
        butCamera = (TextView) views[8];
        butRestartScan = (TextView) views[9];
    }
}

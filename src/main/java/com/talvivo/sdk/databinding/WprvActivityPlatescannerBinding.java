/*
 * Gives typed access to the twelve views of the plate scanner screen, including the SDK's
 * CameraPreviewSurface, flash and zoom icons, texts whose ids carry the vinscanner prefix, and
 * controls for barcode, camera and restarting a scan. The map gives each id a slot, mapBindings
 * fills twelve slots, and the private constructor casts them into final fields.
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

/** Binding of res/layout/wprv_activity_platescanner.xml. */
public class WprvActivityPlatescannerBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.surface_camera_preview, 0);
        VIEWS_WITH_IDS.put(R.id.img_scanner, 1);
        VIEWS_WITH_IDS.put(R.id.but_close, 2);
        VIEWS_WITH_IDS.put(R.id.but_flash, 3);
        VIEWS_WITH_IDS.put(R.id.but_zoom, 4);
        // The ids are read as they stand, and the fields take names derived from them, so
        // wprvActivityVinscannerTitle holds the view with id wprv_activity_vinscanner_title.
        VIEWS_WITH_IDS.put(R.id.wprv_activity_vinscanner_title, 5);
        VIEWS_WITH_IDS.put(R.id.wprv_activity_vinscanner_subtitle, 6);
        VIEWS_WITH_IDS.put(R.id.wprv_textview2, 7);
        VIEWS_WITH_IDS.put(R.id.wprv_activity_vinscanner_arrow_down, 8);
        VIEWS_WITH_IDS.put(R.id.but_barcode, 9);
        VIEWS_WITH_IDS.put(R.id.but_camera, 10);
        VIEWS_WITH_IDS.put(R.id.but_restart_scan, 11);
    }

    @NonNull public final CameraPreviewSurface surfaceCameraPreview;
    /**
     * imgScanner is typed as View, so any view class under id img_scanner passes the cast.
     */
    @NonNull public final View imgScanner;
    @NonNull public final TextView butClose;
    @NonNull public final ImageView butFlash;
    @NonNull public final ImageView butZoom;
    @NonNull public final TextView wprvActivityVinscannerTitle;
    @NonNull public final TextView wprvActivityVinscannerSubtitle;
    @NonNull public final TextView wprvTextview2;
    @NonNull public final ImageView wprvActivityVinscannerArrowDown;
    @NonNull public final TextView butBarcode;
    @NonNull public final TextView butCamera;
    @NonNull public final TextView butRestartScan;

    public WprvActivityPlatescannerBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 12 slots for indexes 0 to 11.
        this(component, root, mapBindings(component, root, 12, null, VIEWS_WITH_IDS));
    }

    private WprvActivityPlatescannerBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // The cast throws ClassCastException unless the view with id surface_camera_preview is a
        // CameraPreviewSurface.
        surfaceCameraPreview = (CameraPreviewSurface) views[0];
        imgScanner = (View) views[1];
        butClose = (TextView) views[2];
        butFlash = (ImageView) views[3];
        butZoom = (ImageView) views[4];
        wprvActivityVinscannerTitle = (TextView) views[5];
        wprvActivityVinscannerSubtitle = (TextView) views[6];
        wprvTextview2 = (TextView) views[7];
        wprvActivityVinscannerArrowDown = (ImageView) views[8];
        butBarcode = (TextView) views[9];
        butCamera = (TextView) views[10];
        // butRestartScan fills slot 11, the last one; a new id would need index 12 and a count of
        // 13.
        butRestartScan = (TextView) views[11];
    }
}

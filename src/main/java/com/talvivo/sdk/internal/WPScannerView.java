/*
 * Barcode scanner view whose viewfinder takes its border, laser and margin from the app's colour
 * and dimension resources.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.talvivo.sdk.R;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class WPScannerView extends ZXingScannerView {

    public WPScannerView(Context context) {
        super(context);
    }
    public WPScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The scanner view calls this to build its overlay frame.
     */
    @Override
    protected IViewFinder createViewFinderView(Context context) {
        ViewFinderView viewFinderView = new ViewFinderView(context);

        viewFinderView.setBorderColor(getResources().getColor(R.color.wprv_primary));
        viewFinderView.setLaserColor(getResources().getColor(R.color.wprv_laser_ray));
        viewFinderView.setLaserEnabled(true);
        // getDimension returns pixels as a float, and the cast truncates them, so 3.5px becomes a
        // 3px border.
        viewFinderView.setBorderStrokeWidth((int) getResources().getDimension(R.dimen.wprv_scanner_border_width));
        viewFinderView.setBorderLineLength((int) getResources().getDimension(R.dimen.wprv_scanner_border_length));
        // The margin sets how far the frame is inset from the edges of the view.
        viewFinderView.setViewFinderOffset((int) getResources().getDimension(R.dimen.wprv_scanner_border_margin));

        return viewFinderView;
    }
}

/*
 * Places a warning layout, inflated from a resource, inside a padded, tinted vertical container,
 * and getView returns that container. The container uses the same padding, background and width as
 * the estimate card, so the two line up on the report screen. The constructor builds everything
 * once; the fragment and view model are only kept for the getters.
 */
package com.talvivo.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talvivo.sdk.R;
import com.talvivo.sdk.WPReportViewModel;

public final class IAWarningController {

    private final Fragment mFragment;
    private final WPReportViewModel mViewModel;
    private final LinearLayout view;

    public IAWarningController(final Fragment mFragment, final WPReportViewModel mViewModel) {
        this.mFragment = mFragment;
        this.mViewModel = mViewModel;

        this.view = createContainer();
        view.addView(createWarningView());
    }

    private final View createWarningView() {
        // Inflating with a null parent drops the layout_width and layout_height of the XML root,
        // so the container's default LinearLayout params apply when the view is added.
        return LayoutInflater.from(mFragment.getContext())
                .inflate(R.layout.wprv_fragment_ia_warning_process, null);
    }

    private final LinearLayout createContainer() {
        final LinearLayout con = new LinearLayout(mFragment.getContext());
        // 30dp vertical and 16dp horizontal padding, the same values used by
        // EstimateMatrixController.
        final int py = (int) DimenUtil.dpToPix(mFragment.getResources(), 30);
        final int px = (int) DimenUtil.dpToPix(mFragment.getResources(), 16);
        con.setPadding(px, py, px, py);
        con.setBackgroundColor(mFragment.getResources().getColor(R.color.wprv_fieldSetBackgroundColor));
        con.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        con.setLayoutParams(params);
        return con;
    }

    public final View getView() {
        return this.view;
    }

    public final Fragment getMFragment() {
        return this.mFragment;
    }

    public final WPReportViewModel getMViewModel() {
        return this.mViewModel;
    }
}

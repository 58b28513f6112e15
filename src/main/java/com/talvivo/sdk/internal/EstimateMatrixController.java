/*
 * Builds a padded vertical card in code: a bold title, the estimate followed by a VAT note in the
 * device language, a one-pixel divider and a centered details line. The constructor builds every
 * view once, and the order of the addView calls sets the order from top to bottom. getView returns
 * the finished card for the fragment to place. The view model is only stored and exposed.
 */
package com.talvivo.sdk.internal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvivo.sdk.R;
import com.talvivo.sdk.WPReportViewModel;

import java.util.Locale;

public final class EstimateMatrixController {

    private final WPReportViewModel mViewModel;
    private final Fragment mFragment;
    private final String mEstimate;
    private final LinearLayout view;

    public EstimateMatrixController(final Fragment mFragment, final WPReportViewModel mViewModel, final String mEstimate) {
        this.mFragment = mFragment;
        this.mViewModel = mViewModel;
        this.mEstimate = mEstimate;
        // The container has to exist before any child is added, and moving an addView call moves
        // that row in the card.
        this.view = createContainer();
        view.addView(createTitleView());
        view.addView(createEstimateView());
        view.addView(createDivider());
        view.addView(createDetailsView());

    }

    private final LinearLayout createContainer() {
        final LinearLayout con = new LinearLayout(mFragment.getContext());
        // The padding is 30dp at top and bottom and 16dp at the sides, converted with DimenUtil;
        // the int cast drops any fractional pixel.
        final int py = (int)DimenUtil.dpToPix(mFragment.getResources(), 30);
        final int px = (int)DimenUtil.dpToPix(mFragment.getResources(), 16);
        con.setPadding(px, py, px, py);
        con.setBackgroundColor(mFragment.getResources().getColor(R.color.wprv_fieldSetBackgroundColor));
        con.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        con.setLayoutParams(params);
        return con;
    }

    /**
     * Reads the default Locale, not WPConfig.forcedLng, so the VAT note follows the system
     * language even when the app forces another one. Any unlisted code, such as "ja", falls back
     * to the English label.
     */
    private final String getVatText() {
        final String lang = Locale.getDefault().getLanguage();
        if (lang != null) {
            switch (lang) {
                case "de":
                    return "inkl. MwSt.";
                case "en":
                    return "incl. VAT";
                case "es":
                    return "IVA incluido";
                case "fr":
                    return "TTC";
                case "it":
                    return "IVA incluse";
                case "nl":
                    return "incl. belastingen";
                case "pt":
                    return "inclui IVA";
            }
        }
        return "incl. VAT";
    }

    private final View createEstimateView() {
        final TextView tv = new TextView(mFragment.getContext());

        final int bottomSpaceSize = (int)DimenUtil.dpToPix(mFragment.getResources(), 8);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, bottomSpaceSize);
        tv.setLayoutParams(params);
        // The estimate string is shown unchanged with one space before the note, so "120 €" in a
        // French locale reads "120 € TTC".
        tv.setText(mEstimate + " " + getVatText());
        tv.setTextColor(Color.parseColor("#2E3640"));
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(18.0f);
        return tv;
    }

    private final View createDivider() {
        final View divider = new View(mFragment.getContext());

        final int bottomSpaceSize = (int)DimenUtil.dpToPix(mFragment.getResources(), 15);
        // The height of 1 is raw pixels, not dp, so the line is one physical pixel thick on every
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, bottomSpaceSize);
        divider.setLayoutParams(params);
        // The divider is drawn only by its background color, because a plain View has no content.
        divider.setBackgroundColor(Color.parseColor("#DEE4EB"));

        return divider;
    }

    private final View createDetailsView() {
        final TextView tv = new TextView(mFragment.getContext());


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The last row needs no bottom margin, because the container's 30dp bottom padding gives
        // the space below it.
        params.setMargins(0, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setText(R.string.matrix_estimates_cell_details);
        tv.setTextColor(Color.parseColor("#8390A0"));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(12.0f);

        return tv;
    }

    private final View createTitleView() {
        final TextView tv = new TextView(mFragment.getContext());

        // Leaves a 30dp gap between the title and the estimate line, wider than the 8dp gap under
        // the estimate.
        final int bottomSpaceSize = (int)DimenUtil.dpToPix(mFragment.getResources(), 30);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, bottomSpaceSize);
        tv.setLayoutParams(params);
        tv.setText(R.string.matrix_estimates_cell_title);
        tv.setTextColor(Color.parseColor("#2E3640"));
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(18.0f);
        tv.setTypeface(null, Typeface.BOLD);

        return tv;
    }

    public final Fragment getMFragment() {
        return this.mFragment;
    }

    public final WPReportViewModel getMViewModel() {
        return this.mViewModel;
    }

    public final String getMEstimate() {
        return this.mEstimate;
    }

    public final View getView() {
        return this.view;
    }

}

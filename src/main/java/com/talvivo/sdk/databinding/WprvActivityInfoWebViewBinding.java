/*
 * Gives typed access to the info web screen's lock icon, title, close control and WebView.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_activity_info_web_view.xml. */
public class WprvActivityInfoWebViewBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        // Slots 0 to 3 follow the order in which the constructor reads them, so changing an index
        // here means changing the matching read below.
        VIEWS_WITH_IDS.put(R.id.img_lock, 0);
        VIEWS_WITH_IDS.put(R.id.tv_title, 1);
        VIEWS_WITH_IDS.put(R.id.tv_close, 2);
        VIEWS_WITH_IDS.put(R.id.webview, 3);
    }

    @NonNull public final ImageView imgLock;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvClose;
    @NonNull public final WebView webview;

    public WprvActivityInfoWebViewBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Four slots, one per id in VIEWS_WITH_IDS.
        this(component, root, mapBindings(component, root, 4, null, VIEWS_WITH_IDS));
    }

    /**
     * Runs after mapBindings has filled the array; the fields are final, so they are set once here
     * and never replaced.
     */
    private WprvActivityInfoWebViewBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        imgLock = (ImageView) views[0];
        tvTitle = (TextView) views[1];
        tvClose = (TextView) views[2];
        webview = (WebView) views[3];
    }
}

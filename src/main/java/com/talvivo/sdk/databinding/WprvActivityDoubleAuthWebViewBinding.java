/*
 * Gives typed access to the single WebView of the double-auth screen.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;

/** Binding of res/layout/wprv_activity_double_auth_web_view.xml. */
public class WprvActivityDoubleAuthWebViewBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.webview, 0);
    }

    @NonNull public final WebView webview;

    public WprvActivityDoubleAuthWebViewBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // One slot: mapBindings puts the view with id webview at index 0 of a one-element array.
        this(component, root, mapBindings(component, root, 1, null, VIEWS_WITH_IDS));
    }

    private WprvActivityDoubleAuthWebViewBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        // Throws ClassCastException if the view with that id is not a WebView.
        webview = (WebView) views[0];
    }
}

/*
 * Shows a page in a WebView and waits for it to pass back a token through the JavaScript bridge
 * named "authenticationToken". The token then goes back to the caller as the RESULT_TOKEN extra
 * with RESULT_OK, and the activity closes. Callers build the launch intent with
 * Companion.getIntent, which stores the URL under the key that onCreate reads.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityDoubleAuthWebViewBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DoubleAuthWebViewActivity extends AppCompatActivity {

    public static final String URL = "URL";
    public static final String RESULT_TOKEN = "RESULT_TOKEN";


    public static final class Companion {
        private Companion() {
        }

        public final Intent getIntent(Context context, String url) {
            final Intent intent = new Intent(context, DoubleAuthWebViewActivity.class);
            // This literal must stay equal to the URL constant, because onCreate reads the extra
            // through that constant.
            intent.putExtra("URL", url);
            return intent;
        }
    }


    public final WprvActivityDoubleAuthWebViewBinding getLayout() {
        return this.layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra(URL);
        // With no URL there is nothing to load, so the activity closes with no result set and the
        // caller gets the default RESULT_CANCELED.
        if (url == null) {
            finish();
            return;
        }

        setLayout(DataBindingUtil.setContentView(this, R.layout.wprv_activity_double_auth_web_view));
        // JavaScript must be on for the page to reach the bridge, and skipping the cache makes
        // every launch fetch the page fresh.
        getLayout().webview.getSettings().setJavaScriptEnabled(true);
        getLayout().webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Adapts the Function1 given to ValueSubmitCallback so that one call sets the result and
        // closes the activity; any later call only repeats setResult and finish.
        class TokenCallback implements Function1<String, Unit> {
            TokenCallback() {
            }

            public final void handleToken(String token) {
                final Intent intent = new Intent();
                intent.putExtra(DoubleAuthWebViewActivity.RESULT_TOKEN, token);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public Unit invoke(String token) {
                handleToken(token);
                return Unit.INSTANCE;
            }
        };
        // The bridge is added before loadUrl because WebView exposes an injected object only to
        // pages loaded after it is registered.
        getLayout().webview.addJavascriptInterface(new ValueSubmitCallback(new TokenCallback()), "authenticationToken");
        getLayout().webview.loadUrl(url);
    }

    public final void setLayout(WprvActivityDoubleAuthWebViewBinding wprvActivityDoubleAuthWebViewBinding) {
        this.layout = wprvActivityDoubleAuthWebViewBinding;
    }

    public WprvActivityDoubleAuthWebViewBinding layout;

    public static final Companion Companion = new Companion();
}

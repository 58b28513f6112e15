/*
 * Opens a form-field page in a WebView. The page can submit a value through the "talviVoFields"
 * bridge, which FieldResultHandler returns to the caller with the field id, and it can read the
 * device position through the "Geolocation" bridge when GEOLOC is set. Location starts only once
 * permission is held: onCreate either starts GeolocationProvider or asks for permission, and
 * onRequestPermissionsResult starts it after a grant. Provider errors go to handleError, which
 * asks for permission again or launches the settings resolution once, and onActivityResult
 * restarts the provider after an accepted change. onDestroy stops the provider.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.google.android.gms.common.api.ResolvableApiException;
import com.talvivo.sdk.AbstractLocationFinder;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityInfoWebViewBinding;

import java.util.Arrays;

public final class InfoWebViewActivity extends AppCompatActivity {

    /**
     * Built when the field is initialised, so it exists before onCreate passes it to the provider;
     * it always refers to this activity.
     */
    private final Observer<Throwable> errorObserver = e -> InfoWebViewActivity.handleError(this, e);

    private static void closeActivity(final InfoWebViewActivity activity, final View v) {
        activity.finish();
    }


    // Asks again for the permission, lets the user fix the location settings once, or shows the error
    private static void handleError(final InfoWebViewActivity activity, final Throwable e) {

        String title;
        String msg;
        // A SecurityException means the location permission is missing. From API 23 on it is
        // requested again, and the answer comes back to onRequestPermissionsResult; below API 23
        // the error is dropped silently.
        if (e instanceof SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, REQ_LOCATION_PERMISSION);
            }
            return;
        } else {
            // resolutionStarted lets the settings dialog open only once per activity instance, so
            // a second ResolvableApiException goes to the generic error branch.
            if ((e instanceof ResolvableApiException) && !activity.resolutionStarted) {
                try {
                    activity.startIntentSenderForResult(((ResolvableApiException) e).getResolution().getIntentSender(), REQ_LOC_SETTINGS, null, 0, 0, 0, null);
                    // The flag is set only after the launch succeeds; a failed launch shows the
                    // error instead.
                    activity.resolutionStarted = true;
                    return;
                } catch (IntentSender.SendIntentException ie) {
                    title = "SendIntentException";
                    String format = activity.getString(R.string.wprv_alert_location_error_with_message);
                    msg = String.format(format, ie.getLocalizedMessage());
                }
            } else {
                title = activity.getString(R.string.wprv_global_error);
                String format = activity.getString(R.string.wprv_alert_location_error_with_message);
                msg = String.format(format, e.getLocalizedMessage());
            }
            ErrorDisplayer.displayError(activity, title, msg);
        }
    }


    public InfoWebViewActivity() {
        super();
    }

    public final GeolocationProvider getGeolocProvider() {
        return this.geolocProvider;
    }

    public final WprvActivityInfoWebViewBinding getLayout() {
        return this.layout;
    }

    public final void toastError() {
        Toast.makeText(this, getString(R.string.wprv_error_webview_launch), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted settings change restarts the provider; a cancelled dialog leaves it
        // stopped and shows no message.
        if (requestCode == REQ_LOC_SETTINGS && resultCode == RESULT_OK) {
            getGeolocProvider().onCreate(this, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("URL");
        // -1 marks a missing id, so -1 cannot be used as a real field id.
        final long fieldId = getIntent().getLongExtra("FIELD_ID", -1);
        final boolean hasGeolocation = getIntent().getBooleanExtra("GEOLOC", false);
        // Finishing here happens before the provider and layout exist, which is why onDestroy
        // checks for null.
        if (fieldId == -1 || url == null) {
            finish();
            return;
        }

        // The provider is created before the bridges are registered, because this same instance is
        // the object exposed to JavaScript.
        setGeolocProvider(new GeolocationProvider(errorObserver));
        setLayout(DataBindingUtil.setContentView(this, R.layout.wprv_activity_info_web_view));
        // Placeholder text until onReceivedTitle reports the page title.
        getLayout().tvTitle.setText("...");
        getLayout().tvClose.setOnClickListener(view -> closeActivity(this,view));
        getLayout().imgLock.setColorFilter(getResources().getColor(R.color.wprv_primary), PorterDuff.Mode.MULTIPLY);
        getLayout().webview.getSettings().setJavaScriptEnabled(true);
        getLayout().webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This also lets the page call the browser geolocation API, which is gated by
        // onGeolocationPermissionsShowPrompt below.
        getLayout().webview.getSettings().setGeolocationEnabled(true);
        getLayout().webview.addJavascriptInterface(new ValueSubmitCallback(new FieldResultHandler(fieldId, this)), "talviVoFields");
        getLayout().webview.addJavascriptInterface(getGeolocProvider(), "Geolocation");
        getLayout().webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows a toast, but the page stays open and the activity keeps
                // running.
                toastError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // This runs for an HTTP error status on any resource, including a single image,
                // not just on the main page.
                toastError();
            }
        });
        getLayout().webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getLayout().tvTitle.setText(getLayout().webview.getTitle());
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Only the origin of the page that was opened gets the device's position.
                Uri page = Uri.parse(url), asking = Uri.parse(origin);
                // The position is shared only when the scheme and the authority (host plus port)
                // both match the opened URL: "https" with "host:8443" against a page on "host" is
                // refused. The last argument, false, means the decision is not remembered.
                callback.invoke(origin, TextUtils.equals(page.getScheme(), asking.getScheme()) && TextUtils.equals(page.getAuthority(), asking.getAuthority()), false);
            }
        });
        if (hasGeolocation) {
            if (AbstractLocationFinder.hasLocationPermission(this)) {
                getGeolocProvider().onCreate(this, this);
            } else {
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, REQ_LOCATION_PERMISSION);
            }
        }
        // The page loads at once, whether or not permission has been granted; until the first fix
        // arrives its Geolocation bridge returns "".
        getLayout().webview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // onCreate returns before the provider is set when the URL or FIELD_ID is missing.
        if (getGeolocProvider() != null) getGeolocProvider().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_LOCATION_PERMISSION) {
            // This starts as false for an empty result, which Android delivers when the request is
            // interrupted.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // Both location permissions must be in the answer and all must be granted. Otherwise
            // the user sees a toast and the activity closes with no result.
            if (granted && Arrays.asList(permissions).contains("android.permission.ACCESS_FINE_LOCATION") && Arrays.asList(permissions).contains("android.permission.ACCESS_COARSE_LOCATION")) {
                getGeolocProvider().onCreate(this, this);
                return;
            }
            ToastUtil.showLongCenter(this, getString(R.string.wprv_alert_location_text));
            finish();
        }
    }

    public final void setGeolocProvider(GeolocationProvider geolocationProvider) {
        this.geolocProvider = geolocationProvider;
    }

    public final void setLayout(WprvActivityInfoWebViewBinding wprvActivityInfoWebViewBinding) {
        this.layout = wprvActivityInfoWebViewBinding;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent getIntent(Context context, String url, boolean hasGeolocation, long fieldId) {
            final Intent intent = new Intent(context, InfoWebViewActivity.class);
            intent.putExtra("FIELD_ID", fieldId);
            intent.putExtra("URL", url);
            intent.putExtra("GEOLOC", hasGeolocation);
            return intent;
        }
    }

    public GeolocationProvider geolocProvider;
    public WprvActivityInfoWebViewBinding layout;

    /**
     * These request codes tell the permission callback apart from the settings-resolution result,
     * so they must stay different from each other.
     */
    public static final int REQ_LOCATION_PERMISSION = 4585;
    public static final int REQ_LOC_SETTINGS = 4685;
    public static final Companion Companion = new Companion();

    /**
     * False until the settings resolution has been launched once; it is reset only when a new
     * activity instance is created.
     */
    private boolean resolutionStarted;
}

/*
 * Robolectric tests for the two web-view activities. Each test builds an activity from its
 * companion intent and takes from the shadow WebView the JavaScript interface that the page would
 * call. It then checks that the activity finishes with RESULT_OK and the expected value in its
 * result intent. The location tests grant or refuse fine and coarse location, answer the
 * WebChromeClient's geolocation prompt and deliver a simulated GPS fix. They then check the JSON
 * the page reads and the position handed to geoloc.Geoloc.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.talvivo.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivitiesTest {
    /**
     * Serves both as the page loaded and, through its origin, as the only origin the location test
     * expects to be allowed.
     */
    private static final String URL = "https://example.test/page";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Checks what every value-returning page must produce: the activity is finishing, its result
     * code is RESULT_OK, and the result intent holds value under key.
     */
    private static void assertResult(Activity a, String key, String value) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(value, shadowOf(a).getResultIntent().getStringExtra(key));
    }

    @Test
    public void doubleAuthPageTokenIsReturned() {
        // setup() runs the activity up to resumed, so layout.webview exists and has loaded the
        // page before its shadow is queried.
        DoubleAuthWebViewActivity a = Robolectric.buildActivity(DoubleAuthWebViewActivity.class,
                DoubleAuthWebViewActivity.Companion.getIntent(ctx, URL)).setup().get();
        assertEquals(URL, shadowOf(a.layout.webview).getLastLoadedUrl());
        ((ValueSubmitCallback) shadowOf(a.layout.webview).getJavascriptInterface("authenticationToken")).setValue("tok-1");
        // A value passed to the "authenticationToken" interface comes back under RESULT_TOKEN.
        assertResult(a, DoubleAuthWebViewActivity.RESULT_TOKEN, "tok-1");
    }

    @Test
    public void infoPageValueIsReturnedWithFieldId() {
        // The location flag is false here, so no permission request is involved; the field id 42
        // is expected back with the value.
        InfoWebViewActivity a = Robolectric.buildActivity(InfoWebViewActivity.class,
                InfoWebViewActivity.Companion.getIntent(ctx, URL, false, 42L)).setup().get();
        ((ValueSubmitCallback) shadowOf(a.layout.webview).getJavascriptInterface("talviVoFields")).setValue("v1");
        assertResult(a, "RESULT", "v1");
        // The default of -1 makes a missing FIELD_ID extra fail rather than match.
        assertEquals(42L, shadowOf(a).getResultIntent().getLongExtra("FIELD_ID", -1));
    }

    @Test
    public void infoPageWithoutExtrasFinishesAtOnce() {
        // Only create() runs, on an intent without the companion's extras, so the activity must
        // already be finishing inside onCreate.
        ActivityController<InfoWebViewActivity> c = Robolectric.buildActivity(InfoWebViewActivity.class,
                new Intent(ctx, InfoWebViewActivity.class)).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void grantedLocationReachesPageAndCore() throws Exception {
        // Both permissions are granted before the activity starts. Otherwise it requests them at
        // setup, as the refused-location test shows.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        InfoWebViewActivity a = Robolectric.buildActivity(InfoWebViewActivity.class,
                InfoWebViewActivity.Companion.getIntent(ctx, URL, true, 1L)).setup().get();
        GeolocationProvider geo = (GeolocationProvider) shadowOf(a.layout.webview).getJavascriptInterface("Geolocation");
        // Before any fix, the interface returns an empty string rather than JSON.
        assertEquals("", geo.getGeolocation());
        List<Boolean> allowed = new ArrayList<>();
        // The prompt runs once for the opened page's origin and once for a foreign one; the
        // callback records only the allow flag.
        for (String origin : new String[]{"https://example.test/", "https://other.test/"}) {
            shadowOf(a.layout.webview).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed.add(allow));
        }
        assertEquals(List.of(true, false), allowed); // only the opened page's origin

        // A fix at latitude 48.85, longitude 2.35, altitude 35, stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAltitude(35);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the activity's listener before the
        // page value is read.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = new JSONObject(geo.getGeolocation());
        assertEquals(48.85, json.getDouble("latitude"), 1e-9);
        assertEquals(2.35, json.getDouble("longitude"), 1e-9);
        // Geoloc stores {longitude, latitude, altitude}, so the expected array is {2.35, 48.85,
        // 35}: the reverse of the JSON keys' order for the first two values.
        assertArrayEquals(new double[]{2.35, 48.85, 35}, geoloc.Geoloc.getLastGeoloc(), 1e-9);
    }

    @Test
    public void refusedLocationShowsToastAndFinishes() {
        // No permission is granted here, so setup makes the activity request location with
        // REQ_LOCATION_PERMISSION.
        InfoWebViewActivity a = Robolectric.buildActivity(InfoWebViewActivity.class,
                InfoWebViewActivity.Companion.getIntent(ctx, URL, true, 1L)).setup().get();
        assertEquals(InfoWebViewActivity.REQ_LOCATION_PERMISSION, shadowOf(a).getLastRequestedPermission().requestCode);
        // Simulates the user refusing by calling the callback directly, with one PERMISSION_DENIED
        // per requested permission.
        a.onRequestPermissionsResult(InfoWebViewActivity.REQ_LOCATION_PERMISSION, shadowOf(a).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A refusal must show the location alert text as a toast and then finish the activity.
        assertEquals(a.getString(R.string.wprv_alert_location_text), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}

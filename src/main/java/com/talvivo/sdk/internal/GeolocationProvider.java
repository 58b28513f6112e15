/*
 * Keeps the latest device location and offers it to web pages as JSON through a
 * @JavascriptInterface method. Each fix arrives through onLocationReceived from
 * AbstractLocationFinder and is also saved through Geoloc. The error observer given to the
 * constructor is passed on to AbstractLocationFinder.
 */
package com.talvivo.sdk.internal;

import android.location.Location;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Observer;

import com.talvivo.sdk.AbstractLocationFinder;

import geoloc.Geoloc;

import org.json.JSONObject;

public final class GeolocationProvider extends AbstractLocationFinder {

    private Location lastLocation;


    public GeolocationProvider(final Observer<Throwable> observer) {
        super(observer);
    }

    @JavascriptInterface
    public final String getGeolocation() {
        // Returns an empty string until the first fix arrives, so page scripts must treat "" as no
        // position. After a fix the result looks like {"latitude":48.85,"longitude":2.35}.
        String out = "";
        if (lastLocation != null)
        {
            final JSONObject json = new JSONObject();
            try {
                json.put("latitude", lastLocation.getLatitude());
                json.put("longitude", lastLocation.getLongitude());
            } catch (Exception e) {
                Log.e("Geolocation", String.valueOf(e.getMessage()));
            }

            out = json.toString();
        }

        return out;
    }

    public final Location getLastLocation() {
        return lastLocation;
    }



    @Override
    protected void onLocationReceived(final Location location) {
        Log.e("InfoWebViewActivity", "received location: " + location);
        // Geoloc takes longitude first, then latitude, then altitude, which is the reverse of the
        // JSON order above.
        Geoloc.saveLastGeoloc(location.getLongitude(), location.getLatitude(), location.getAltitude());
        this.lastLocation = location;
    }

    public final void setLastLocation(final Location location) {
        lastLocation = location;
    }
}

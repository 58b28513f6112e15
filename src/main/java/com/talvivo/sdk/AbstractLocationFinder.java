/*
 * Subclasses receive each location fix through onLocationReceived after onCreate registers this
 * listener with every provider the LocationManager knows, and onDestroy unregisters it. The two
 * calls share the locationManager field, which is non-null only while updates are registered, so
 * onCreate can restart cleanly and onDestroy can be repeated. A missing permission never throws to
 * the caller: it is posted to a LiveData that the supplied observer watches.
 */
package com.talvivo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Follows the device's position through the framework's LocationManager and hands each fix to
 * onLocationReceived. Errors (a SecurityException when the location permissions are missing) go
 * to the error observer on the main thread, while the lifecycle owner given to onCreate is active.
 */
public abstract class AbstractLocationFinder implements LocationListener {
    private final Observer<Throwable> errorObserver;
    private final MutableLiveData<Throwable> errors = new MutableLiveData<>();
    private LocationManager locationManager;

    public AbstractLocationFinder(Observer<Throwable> errorObserver) {
        this.errorObserver = errorObserver;
    }

    public static boolean hasLocationPermission(Context context) {
        // Both fine and coarse location must be granted; either one alone gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts the updates from every provider; calling it again restarts them.
     */
    public void onCreate(Context context, LifecycleOwner lifecycleOwner) {
        // This runs on every onCreate, and LiveData throws when the same observer is added with a
        // different lifecycle owner, so later calls must pass the same owner.
        errors.observe(lifecycleOwner, errorObserver);
        // Drops any earlier registration first, so a second call starts from no registration.
        onDestroy();
        if (!hasLocationPermission(context)) {
            errors.postValue(new SecurityException("Location permissions not granted"));
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getAllProviders()) {
            // Asks each provider for a fix at most every 1000 ms with no minimum distance,
            // including providers that are currently disabled.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
    }

    /**
     * Stops the updates.
     */
    public void onDestroy() {
        if (locationManager != null) locationManager.removeUpdates(this);
        locationManager = null;
    }

    protected abstract void onLocationReceived(Location location);

    @Override
    public final void onLocationChanged(Location location) {
        onLocationReceived(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

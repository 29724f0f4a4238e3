/*
 * Reports the device's last known location, asking the GPS provider and falling back to the
 * network provider, and returns null when neither fine nor coarse location permission is granted.
 * The latitude and longitude getters each query afresh, so two calls can read different fixes, and
 * both give 0.0 when there is no fix. The enabled check is true when either provider is on. No
 * location updates are requested; only cached fixes are read.
 */
package com.quatato.storm.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's latest location fix, read from Android's LocationManager: the GPS provider first,
 * then the network one.
 */
public class GPSTracker {

    Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }

    /**
     * Fetched from the context on every call rather than kept in a field.
     */
    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Null while there is no fix or no location permission.
     */
    public Location getLocation() {
        // Either permission is enough; null is returned only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location location = getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // Reached only when GPS has no cached fix, and this result can still be null.
            location = getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public double getLatitude() {
        Location location = getLocation();
        // Without a fix this gives 0.0, which looks the same as a real reading on the equator.
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = getLocation();
        return location == null ? 0.0 : location.getLongitude();
    }

    /**
     * Despite the method's name, an enabled network provider on its own also makes this true.
     */
    public boolean isGPSTrackingEnabled() {
        return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)
                || getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

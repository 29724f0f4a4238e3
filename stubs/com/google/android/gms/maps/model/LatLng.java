// Stand-in for Google Play services maps (not served): a point in degrees; the served
// android-maps-utils (SphericalUtil) computes on it.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

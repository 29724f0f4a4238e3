// Stand-in for Google Play services maps (not served): a circle on the map.
package com.google.android.gms.maps.model;

public class Circle {
    private final LatLng center;
    private final double radius;
    private final int strokeColor;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
    }

    public LatLng getCenter() { return center; }

    public double getRadius() { return radius; }

    public int getStrokeColor() { return strokeColor; }
}

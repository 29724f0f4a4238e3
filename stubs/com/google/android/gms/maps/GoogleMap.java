// Stand-in for Google Play services maps (not served): keeps what the app sets and adds, so that
// it can be read back; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private final List<Circle> circles = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    public int getMapType() { return mapType; }

    public void setMapType(int mapType) { this.mapType = mapType; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /**
     * Sets the flag with no permission check; the real map throws SecurityException without a
     * location permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(CameraUpdate update) { cameraPosition = update.apply(cameraPosition); }

    /** Lands at once: there is no animation to watch. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        circles.clear();
        markers.clear();
    }

    /**
     * Read-back lists that the real map lacks; tests see here what the app added.
     */
    public List<Circle> getCircles() { return circles; }

    public List<Marker> getMarkers() { return markers; }
}

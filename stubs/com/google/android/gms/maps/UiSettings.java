// Stand-in for Google Play services maps (not served): the map's control switches.
package com.google.android.gms.maps;

/**
 * Stores the flags only; unlike Google Maps, setting one shows or hides no map control.
 */
public class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean compassEnabled = true;
    private boolean indoorLevelPickerEnabled = true;

    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

    public boolean isCompassEnabled() { return compassEnabled; }

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public boolean isIndoorLevelPickerEnabled() { return indoorLevelPickerEnabled; }

    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPickerEnabled = enabled; }
}

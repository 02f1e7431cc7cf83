/*
 * Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the map's control
 * switches the app sets. The plain map draws no controls, so they change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}

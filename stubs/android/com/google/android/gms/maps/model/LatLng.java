/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng: Play services
 * can't be had on these machines. A point on the earth in degrees; only what the app uses.
 */
package com.google.android.gms.maps.model;

/**
 * Coordinates are kept as given and there is no equals, so two LatLngs with the same values are
 * not equal here; Google's LatLng clamps latitude to ±90, wraps longitude into [-180, 180) and
 * compares by value.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationCallback: told each
 * location update a FusedLocationProviderClient stand-in receives.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    /**
     * This is abstract here and has no onLocationAvailability, whereas Play services' class has
     * empty defaults.
     */
    public abstract void onLocationResult(LocationResult locationResult);
}

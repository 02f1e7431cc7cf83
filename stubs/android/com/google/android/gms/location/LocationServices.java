/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationServices: hands out
 * the fused location client stand-in.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    /**
     * Only the Context overload exists here; Play services also takes an Activity.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

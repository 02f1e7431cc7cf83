/*
 * Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient:
 * Play services can't be had here, so it reports what Android's own LocationManager holds (the
 * newest last known location of the GPS, network and fused providers) and passes on
 * LocationManager's updates.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {

    private static final List<String> PROVIDERS = Arrays.asList(
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER);

    /** Listeners by callback, shared by every client as Play services' own list is. */
    private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location newest = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                if (!PROVIDERS.contains(provider)) {
                    continue;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(newest);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        // Requesting again with the same callback replaces its old listener, as in Play services.
        // There is no public removeLocationUpdates here, so updates stop only this way or after
        // numUpdates.
        removeListener(callback);
        final int wanted = request.getNumUpdates();
        LocationListener listener = new LocationListener() {
            private int received;

            @Override
            public void onLocationChanged(Location location) {
                // Fixes from every provider count together, so on one interval the callback can
                // get several updates where Play services sends one fused update. With
                // setNumUpdates(1), whichever provider reports first wins.
                if (received >= wanted) {
                    return;
                }
                if (++received == wanted) {
                    removeListener(callback);
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        };
        Looper target = looper != null ? looper : Looper.getMainLooper();
        try {
            synchronized (LISTENERS) {
                LISTENERS.put(callback, listener);
            }
            for (String provider : locationManager.getAllProviders()) {
                if (PROVIDERS.contains(provider)) {
                    // Priority and fastest interval are ignored here and the distance filter is 0,
                    // whereas Play services uses the priority to choose its sources.
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, target);
                }
            }
        } catch (SecurityException e) {
            removeListener(callback);
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    private void removeListener(LocationCallback callback) {
        LocationListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}

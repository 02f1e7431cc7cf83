/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationResult: the
 * locations of one update, oldest first. extractResult reads the location that Android's
 * LocationManager puts in the intents of PendingIntent updates (LocationManager.KEY_LOCATION_CHANGED).
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    /** The result an update intent carries, or null if it carries none. */
    public static LocationResult extractResult(Intent intent) {
        Location location = intent == null ? null
                : (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        return location == null ? null : create(Collections.singletonList(location));
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** The newest location, or null if there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}

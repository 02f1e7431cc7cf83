package com.velvaro.location;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * All the logic necessary to track whether a user requested location updates (and should receive
 * location updates).
 */
public class LocationRequestHelper {

    /**
     * Preference key shared by setRequesting and getRequesting. Renaming it orphans the stored
     * value, so getRequesting falls back to false.
     */
    static final String KEY_LOCATION_UPDATES_REQUESTED = "location-updates-requested";

    /**
     * Sets the location request status.
     *
     * @param context The {@link Context}.
     * @param requesting True if the user requested location updates, false otherwise.
     */
    static void setRequesting(Context context, boolean requesting) {
        // apply() updates the in-memory preferences at once, so getRequesting sees the new value
        // immediately; the disk write finishes later.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATES_REQUESTED, requesting)
                .apply();
    }

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    static boolean getRequesting(Context context) {
        // False when nothing has been stored yet, such as on first launch or after app data is
        // cleared.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOCATION_UPDATES_REQUESTED, false);
    }
}

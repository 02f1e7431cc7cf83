/*
 * Stand-in for Google's Places SDK entry point, com.google.android.libraries.places.api.Places:
 * Google's servers can't be reached here, so initialising only records the key; place search
 * runs on Android's Geocoder (see AutocompleteSupportFragment).
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}

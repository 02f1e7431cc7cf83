/*
 * Handles intents on the IntentService worker thread, one at a time. Only intents whose action
 * equals ACTION_PROCESS_UPDATES are read, and the LocationResult packed into them is extracted.
 * Null intents, other actions and intents without a result are ignored.
 */
package com.velvaro.location;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;

/**
 * Receives location update intents and extracts the reported locations.
 */
public class LocationUpdatesIntentService extends IntentService {

    private static final String TAG = LocationUpdatesIntentService.class.getSimpleName();

    static final String ACTION_PROCESS_UPDATES =
            "PROCESS_UPDATES";

    public LocationUpdatesIntentService() {
        // Name the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                // extractResult yields null when the intent carries no location result, which the
                // check below guards against.
                LocationResult result = LocationResult.extractResult(intent);

                if (result != null) {
                    result.getLocations();
                }
            }
        }
    }

}

/*
 * Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: its crash-report service can't be
 * had on these machines. What the app reports is written to the log instead.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        // Only writes to the local log; the real Crashlytics queues a non-fatal report for upload.
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}

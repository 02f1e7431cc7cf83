/*
 * Static helpers that announce app events (a file upload's status, a new location fix, a payment
 * outcome) as broadcasts. Each one builds an Intent whose action and extra keys come from
 * Constants. Receivers must filter on the same action string and read the same keys.
 */
package com.velvaro.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

public class BroadcastUtil {

    private static String TAG = BroadcastUtil.class.getSimpleName();

    public static void onFileUploaded(int status, Context context)
    {
        Intent intent = new Intent();
        intent.putExtra(Constants.Extras.STATUS, status);
        intent.setAction(Constants.IntentFilter.FILE_UPLOAD);
        // Setting the target package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void onLocationChanged(Context context, Location location)
    {
        Intent intent = new Intent();
        intent.setAction(Constants.IntentFilter.NEW_LOCATION);
        // Latitude and longitude travel as two separate double extras, so receivers read them with
        // getDoubleExtra. The location argument must be non-null.
        intent.putExtra(Constants.Extras.LATITUDE, location.getLatitude());
        intent.putExtra(Constants.Extras.LONGITUDE, location.getLongitude());
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void onPaymentDone(Context context, String message, int status)
    {
        Intent intent = new Intent();
        intent.setAction(Constants.IntentFilter.ON_PAYMENT);
        intent.putExtra(Constants.Extras.MESSAGE, message);
        intent.putExtra(Constants.Extras.STATUS, status);
        intent.setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }
}

/*
 * Receives Firebase Cloud Messaging events. On a new token it stores the token through
 * PrefsManager and subscribes to the "all" topic. For each data message it parses the integer
 * "notificationType" and picks a branch. It reads the "message" field as a JSON object whose own
 * "message" string becomes a system notification with a type-specific title. The same string is
 * stored through DatabaseHelper with the receive time, and payment messages also broadcast their
 * status. Messages with no data, or with an unmatched type, fall through to a log of the
 * notification body.
 */
package com.velvaro.messaging;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvaro.helpers.DatabaseHelper;
import com.velvaro.utils.BroadcastUtil;
import com.velvaro.utils.Constants;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.NotificationsUtils;
import com.velvaro.utils.PrefsManager;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private final String ADMIN_CHANNEL_ID = "admin_channel";

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        new PrefsManager(this).setFcmToken(token);
       FirebaseInstanceId.getInstance().getToken();
        // Subscribing here means messages sent to the "all" topic are delivered to
        // onMessageReceived.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            // One helper is built per incoming message and shared by whichever branch below stores
            // the notification.
            DatabaseHelper databaseHelper = new DatabaseHelper(this);

            // Only data messages are routed by type. A message carrying just a notification
            // payload skips straight to the body log further down.
            if(remoteMessage.getData().size() > 0){

                LogCS.i(TAG,remoteMessage.getData().get("message"));

                // Integer.parseInt throws NumberFormatException when notificationType is absent or
                // not numeric. The outer catch then logs it, and the body log is skipped too. Each
                // else-if parses the value again and compares it with the next constant.
                if (Integer.parseInt(remoteMessage.getData().get("notificationType")) == Constants.Notifications.PAYMENT_NOTIFICATION) {

                    String message = remoteMessage.getData().get("message");

                    LogCS.i(TAG, "message " + message);

                    try {

                        // The data field is itself a JSON string, e.g.
                        // {"message":"Paid","status":1}. The text shown and stored is its inner
                        // "message" key.
                        JSONObject jsonObject = new JSONObject(message);

                        // Arguments are evaluated before the call, so a missing "message" or
                        // non-int "status" throws JSONException here. In that case the broadcast,
                        // the notification and the database row are all skipped.
                        BroadcastUtil.onPaymentDone(this, jsonObject.getString("message"), jsonObject.getInt("status"));


                        NotificationsUtils.showNewNotification(this, "Finders Fee Payment", jsonObject.getString("message"));

                        // Each stored row holds the type constant, the title, the inner message
                        // text and System.currentTimeMillis() as a string, e.g. "1700000000000".
                        databaseHelper.createNotification(Constants.Notifications.PAYMENT_NOTIFICATION, "Finders Fee Payment", jsonObject.getString("message"), String.valueOf(System.currentTimeMillis()));

                    } catch (Exception e) {

                        // A malformed payload is only logged. The return below still runs, so this
                        // message never reaches the notification-body check.
                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }
                    return;

                } else if (Integer.parseInt(remoteMessage.getData().get("notificationType")) == Constants.Notifications.APARTMENT_NOTIFICATION) {

                    String message = remoteMessage.getData().get("message");

                    LogCS.i(TAG, "message " + message);

                    try {

                        JSONObject jsonObject = new JSONObject(message);

                        NotificationsUtils.showNewNotification(this, "Apartment", jsonObject.getString("message"));

                        // Same flow as the payment branch but without the broadcast; the title
                        // "Apartment" is both shown and stored.
                        databaseHelper.createNotification(Constants.Notifications.APARTMENT_NOTIFICATION, "Apartment", jsonObject.getString("message"), String.valueOf(System.currentTimeMillis()));

                    } catch (Exception e) {

                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }
                    return;

                } else if (Integer.parseInt(remoteMessage.getData().get("notificationType")) == Constants.Notifications.LANDS_NOTIFICATION) {

                    String message = remoteMessage.getData().get("message");

                    LogCS.i(TAG, "message " + message);

                    try {

                        JSONObject jsonObject = new JSONObject(message);

                        NotificationsUtils.showNewNotification(this, "Land", jsonObject.getString("message"));

                        // Land messages are shown and stored under the title "Land".
                        databaseHelper.createNotification(Constants.Notifications.LANDS_NOTIFICATION, "Land", jsonObject.getString("message"), String.valueOf(System.currentTimeMillis()));

                    } catch (Exception e) {

                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }
                    return;

                } else if (Integer.parseInt(remoteMessage.getData().get("notificationType")) == Constants.Notifications.PROJECTS_NOTIFICATION) {

                    String message = remoteMessage.getData().get("message");

                    LogCS.i(TAG, "message " + message);

                    try {

                        JSONObject jsonObject = new JSONObject(message);

                        NotificationsUtils.showNewNotification(this, "Project", jsonObject.getString("message"));

                        // Shown with the title "Project" but stored with the lower-case title
                        // "project".
                        databaseHelper.createNotification(Constants.Notifications.PROJECTS_NOTIFICATION, "project", jsonObject.getString("message"), String.valueOf(System.currentTimeMillis()));

                    } catch (Exception e) {

                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }
                    return;

                } else if (Integer.parseInt(remoteMessage.getData().get("notificationType")) == Constants.Notifications.GENERAL_NOTIFICATION) {

                    String message = remoteMessage.getData().get("message");

                    LogCS.i(TAG, "message " + message);

                    try {

                        JSONObject jsonObject = new JSONObject(message);

                        NotificationsUtils.showNewNotification(this, "Velvaro", jsonObject.getString("message"));

                        // General messages use "Velvaro" as both the notification title and the
                        // stored title.
                        databaseHelper.createNotification(Constants.Notifications.GENERAL_NOTIFICATION, "Velvaro", jsonObject.getString("message"), String.valueOf(System.currentTimeMillis()));

                    } catch (Exception e) {

                        LogCS.i(TAG, Log.getStackTraceString(e));

                    }
                    return;

                }
            }

            // Reached when there is no data or no type matched; it only logs the body of the
            // notification payload.
            if(remoteMessage.getNotification() != null){

                LogCS.i(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            }

        } catch (Exception e) {

            // Catches anything thrown above, such as a bad notificationType, so the exception does
            // not propagate out of onMessageReceived.
            LogCS.i(TAG, Log.getStackTraceString(e));

        }
    }
}

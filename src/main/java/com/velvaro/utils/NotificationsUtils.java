package com.velvaro.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velvaro.R;
import com.velvaro.activities.views.HomeActivity;

/**
 * Posts and clears the single "new request" notification. Every notification goes to one channel.
 */
public class NotificationsUtils {

    private static final String BEBEBEBA_NOTIFICATION_CHANNEL_ID = "new_request_channel";

    private static final int NEW_REQUEST_PENDING_INTENT_ID = 3417;

    /**
     * Public so callers can pass it to clearNotificationById. showNewNotification always posts
     * under this ID, so a new call replaces the one already shown instead of adding a second.
     */
    public static final int NEW_REQUEST_NOTIFICATION_ID = 1138;

    public static void clearNotificationById(Context context, int notificationId) {

        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Create a pending intent that opens the home screen
     *
     * @param context An instance of Context to be used to create the pending Intent.
     * @return The pending intent to use for the notification
     */
    private static PendingIntent contentIntent(Context context) {
        Intent startActivityIntent = new Intent(context, HomeActivity.class);
        // The fixed request code makes every call return the same PendingIntent.
        // FLAG_UPDATE_CURRENT keeps that intent and updates it with the latest contents.
        return PendingIntent.getActivity(
                context,
                NEW_REQUEST_PENDING_INTENT_ID,
                startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Creates the notification icon image for a large notification
     *
     * @param context An instance of Context to be used to get the Resources for Bitmap
     * @return The image that should be displayed in the notification
     */
    private static Bitmap largeIcon(Context context) {
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, R.drawable.ic_chat_black_24dp);
    }

    /**
     * Shows a new request notification.
     *
     * @param context       An instance of Context to be used to set up the Notification.
     * @param notificationTitle The content title of the Notification.
     * @param notificationMessage The content text of the Notification.
     */
    public static void showNewNotification(Context context, String notificationTitle, String notificationMessage) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification is only shown if its channel is registered. Creating a
        // channel that already exists is allowed on every call and does not reset the importance
        // the user set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //Notification channels for androids oreo and above
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            BEBEBEBA_NOTIFICATION_CHANNEL_ID,
                            "VelvaroChannel",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Auto-cancel removes the notification when tapping it opens HomeActivity.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, BEBEBEBA_NOTIFICATION_CHANNEL_ID)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(largeIcon(context))
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                        .setContentIntent(contentIntent(context))
                        .setAutoCancel(true);

        // Priority only applies below O. From O the channel importance set above decides how the
        // notification appears.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        notificationManager.notify(NEW_REQUEST_NOTIFICATION_ID, notificationBuilder.build());
    }
}

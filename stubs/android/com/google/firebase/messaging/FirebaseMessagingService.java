/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: Firebase Cloud
 * Messaging can't be had on these machines. FCM hands things to the app by starting this service:
 * - a message: action "com.google.firebase.MESSAGING_EVENT", its data map as the intent's string
 *   extras -> onMessageReceived(RemoteMessage);
 * - a new token: action "com.google.firebase.messaging.NEW_TOKEN", extra "token" -> onNewToken.
 * A test delivers a message the same way, e.g.
 * Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).
 * Both are handled on the thread that starts the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.StandInFirebase;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Every MESSAGING_EVENT becomes onMessageReceived here, whatever its message type;
            // Firebase reads that type and sends deleted-message and send events to their own
            // callbacks.
            if (StandInFirebase.ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } else if (StandInFirebase.ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(StandInFirebase.EXTRA_TOKEN));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}

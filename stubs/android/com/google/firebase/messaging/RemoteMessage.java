/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: Firebase Cloud Messaging
 * can't be had on these machines. Built from the extras of the intent FCM delivers a message
 * with: every string extra is a data entry, except "gcm.notification.body", which is the body of
 * the message's notification part (a message without it has none).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                if (KEY_NOTIFICATION_BODY.equals(key)) {
                    body = (String) value;
                } else {
                    // Firebase's getData leaves out reserved keys such as "from" and those
                    // starting with "google." or "gcm."; here they stay in the data.
                    data.put(key, (String) value);
                }
            }
        }
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

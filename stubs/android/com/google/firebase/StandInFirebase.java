/*
 * Shared part of the Firebase stand-ins (FirebaseAuth, FirebaseMessaging, FirebaseInstanceId):
 * Firebase can't be had on these machines. Not a Firebase class.
 *
 * context(): Firebase's getInstance() methods take no Context, so the stand-ins use the running
 * application (ActivityThread.currentApplication()). The first time an application uses Firebase,
 * it gets its messaging token, as Firebase's automatic initialisation does.
 *
 * token(): the instance's messaging token, kept in the stand-ins' own preferences file until the
 * app's data is cleared. A new token is handed to the app the way FCM does it: the app's
 * FirebaseMessagingService (the service whose intent filter takes ACTION_MESSAGING_EVENT in the
 * manifest) is started with ACTION_NEW_TOKEN and EXTRA_TOKEN, and calls onNewToken. Under
 * Robolectric, startService only records the intent: a test runs it with
 * Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).
 */
package com.google.firebase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public final class StandInFirebase {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private static final String TAG = "StandInFirebase";
    private static final String PREFS = "standin_firebase";
    private static final String KEY_TOKEN = "messaging_token";

    private static WeakReference<Context> initialised = new WeakReference<>(null);

    private StandInFirebase() {
    }

    public static synchronized Context context() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
        if (app == null) {
            throw new IllegalStateException("No running application");
        }
        if (initialised.get() != app) {
            initialised = new WeakReference<>(app);
            token(app);
        }
        return app;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String token(Context context) {
        String token = prefs(context).getString(KEY_TOKEN, null);
        if (token == null) {
            // The token is 32 hex digits from a random UUID, made at once on the calling thread;
            // FCM gets its much longer registration tokens asynchronously.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_TOKEN, token).apply();
            deliverNewToken(context, token);
        }
        return token;
    }

    private static void deliverNewToken(Context context, String token) {
        Intent find = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(find, 0);
        if (services.isEmpty()) {
            Log.w(TAG, "No messaging service declared; new token not delivered");
            return;
        }
        Intent intent = new Intent(ACTION_NEW_TOKEN)
                .setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name))
                .putExtra(EXTRA_TOKEN, token);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            Log.w(TAG, "New token not delivered", e);
        }
    }
}

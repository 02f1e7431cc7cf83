/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: Firebase can't be had on
 * these machines. getToken() gives this app instance's messaging token (see StandInFirebase: a
 * new token is also handed to the app's FirebaseMessagingService through onNewToken).
 */
package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.StandInFirebase;

public class FirebaseInstanceId {

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * New object per call; Firebase returns the default app's single instance.
     */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(StandInFirebase.context());
    }

    public String getToken() {
        return StandInFirebase.token(context);
    }
}

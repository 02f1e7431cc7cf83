/*
 * Stand-in for Firebase's com.google.firebase.auth.FirebaseUser: Firebase Auth can't be had on
 * these machines. The signed-in user, as the FirebaseAuth stand-in keeps it.
 */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * A concrete class here; Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}

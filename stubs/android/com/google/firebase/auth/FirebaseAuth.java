/*
 * Stand-in for Firebase's com.google.firebase.auth.FirebaseAuth: Firebase Auth and its servers
 * can't be had on these machines. Signs a user in from the Google id token the Google sign-in
 * stand-in made (no server checks it): the user id is derived from the Google account id, so the
 * same account always gets the same user. The signed-in user is kept in the stand-ins' own
 * preferences file, so it outlives the app's process as with Firebase; signOut() forgets it.
 */
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInFirebase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final String KEY_UID = "auth_uid";
    private static final String KEY_NAME = "auth_display_name";
    private static final String KEY_EMAIL = "auth_email";
    private static final String KEY_PHOTO = "auth_photo_url";

    private final SharedPreferences prefs;

    private FirebaseAuth(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Each call makes a new object, unlike Firebase's single instance per app; all of them read
     * one preferences file, so they agree on the signed-in user.
     */
    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(StandInFirebase.prefs(StandInFirebase.context()));
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            return null;
        }
        String photo = prefs.getString(KEY_PHOTO, "");
        return new FirebaseUser(uid, prefs.getString(KEY_NAME, null), prefs.getString(KEY_EMAIL, null),
                photo.isEmpty() ? null : Uri.parse(photo));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            // The whole token is decoded as one URL-safe Base64 JSON object of claims. A
            // three-part JWT as Google issues it has dots, which the decoder rejects, so such a
            // token fails here as malformed.
            claims = new JSONObject(new String(Base64.decode(credential.idToken, Base64.URL_SAFE),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("Malformed id token", e));
        }
        String sub = claims.optString("sub");
        if (TextUtils.isEmpty(sub)) {
            return Tasks.forException(new IllegalArgumentException("Id token names no account"));
        }
        String uid = UUID.nameUUIDFromBytes(("google:" + sub).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        prefs.edit()
                .putString(KEY_UID, uid)
                .putString(KEY_NAME, claims.optString("name", null))
                .putString(KEY_EMAIL, claims.optString("email", null))
                .putString(KEY_PHOTO, claims.optString("picture", ""))
                .apply();
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        prefs.edit().remove(KEY_UID).remove(KEY_NAME).remove(KEY_EMAIL).remove(KEY_PHOTO).apply();
    }
}

/*
 * Stand-in for Firebase's com.google.firebase.auth.GoogleAuthProvider: Firebase Auth can't be had
 * on these machines. Wraps a Google id token for FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Ignores accessToken, which Firebase keeps in the credential.
        return new AuthCredential(idToken);
    }
}

/*
 * Stand-in for Firebase's com.google.firebase.auth.AuthResult: Firebase Auth can't be had on these
 * machines. The result of a sign-in: the signed-in user.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}

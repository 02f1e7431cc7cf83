/*
 * Stand-in for Firebase's com.google.firebase.auth.AuthResult: Firebase Auth can't be had on these
 * machines. The result of a sign-in; the app reads the signed-in user from FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}

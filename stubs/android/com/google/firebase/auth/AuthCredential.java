/*
 * Stand-in for Firebase's com.google.firebase.auth.AuthCredential: Firebase Auth can't be had on
 * these machines. Holds the Google id token made by the Google sign-in stand-in.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ApiException: Play
 * services can't be had on these machines. The failure a stand-in task ends with (e.g. the Google
 * sign-in stand-in when the user cancelled the account picker), with its status code.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    /**
     * Play services' ApiException is built from a Status, not from a code and message.
     */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Status: the outcome of a
 * call, a code (0 or less is success) and a message.
 */
package com.google.android.gms.common.api;

/**
 * Lacks the status getters and the Result interface of Play services' Status.
 */
public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}

/*
 * Passes messages to android.util.Log; String.valueOf turns a null message into the text null.
 */
package com.velvaro.utils;

import android.util.Log;

/**
 * The app's log: info and error lines under a tag, passed on to Android's Log.
 */
public class LogCS {

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

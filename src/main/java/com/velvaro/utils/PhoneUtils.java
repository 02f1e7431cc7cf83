/*
 * Normalizes a local phone number to the +254 international form, then formats it with the
 * platform phone number formatter. If formatting throws, it logs the trace and retries without a
 * country code.
 */
package com.velvaro.utils;

import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.Locale;

public class PhoneUtils {

    private static String TAG = "PhoneUtils";


    /**
     * Prefixes are checked in sequence on the updated value. For example, 0712345678 becomes
     * +254712345678, 712345678 becomes +254712345678, and 254712345678 gains a leading plus. A
     * value already starting with + passes through unchanged.
     */
    public static String formatPhoneNumber(String phoneNumber) {

        // replace 0 with + 254...
        if (phoneNumber.startsWith("0")) {
            phoneNumber = "+254" + phoneNumber.substring(1);
        }

        // replace 7 with + 254...
        if (phoneNumber.startsWith("7")) {
            phoneNumber = "+254" + phoneNumber;
        }

        if (phoneNumber.startsWith("254")) {
            phoneNumber = "+" + phoneNumber;
        }

        try {
            if (android.os.Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP) {
                phoneNumber = PhoneNumberUtils.
                        formatNumber(phoneNumber,
                                Locale.getDefault().getCountry());
            } else {
                phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
            }
        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
        }

        return phoneNumber;
    }
}

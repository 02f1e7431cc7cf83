package com.velvaro.utils;

import android.content.pm.PackageManager;

/**
 * Runtime permissions related helper methods.
 */

public abstract class PermissionUtil {

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty array, as when the permission request is interrupted, counts as not
            // granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // A single denied permission makes the whole check fail.
                return false;
            }
        }
        return true;
    }
}

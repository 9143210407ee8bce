/*
 * Checks one runtime permission and, when it is missing, starts the system request with request
 * code 0. The user's answer reaches the activity's permission-result callback, not this method's
 * return value.
 */
package com.solrenor.lib.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** True when granted; else asks for it and returns false. */
    public static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        return false;
    }
}

/*
 * Checks runtime permissions through ContextCompat, so one call covers any number of them.
 */
package com.elnora.ydh.hybrid.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限判断
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 所有权限都已授予才返回 true
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // An empty argument list skips the loop and returns true, and the first permission that is
        // not granted ends the check with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

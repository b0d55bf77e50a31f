/*
 * Checks runtime permissions and requests any that are missing. Every request is posted to the
 * main thread, so it never completes inside the caller's own call. When every permission is
 * already held, the result goes straight to the activity's or fragment's
 * onRequestPermissionsResult with an all-granted array from allGranted. Otherwise the platform
 * dialog runs and the system delivers the result.
 */
package com.soldevel.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

/**
 * 运行时权限的检查与申请。结果经由 activity / fragment 的 onRequestPermissionsResult 返回，
 * 已全部授予的申请同样走这条路（结果为全部授予），可在任意线程调用。
 */
public class PermissionManager {

    /**
     * Bound to the main looper, so a task posted from any thread runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PermissionManager() {
    }

    /**
     * 全部授予才返回 true
     */
    public static boolean hasPermissionGranted(Context context, String... permissions) {
        // An empty permission list skips the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissionGranted(Fragment fragment, String... permissions) {
        // requireContext throws when the fragment is not attached, so the fragment must still be
        // attached when the posted task runs.
        return hasPermissionGranted(fragment.requireContext(), permissions);
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        MAIN.post(() -> {
            if (hasPermissionGranted(activity, permissions)) {
                activity.onRequestPermissionsResult(requestCode, permissions, allGranted(permissions));
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });
    }

    public static void requestPermission(Fragment fragment, int requestCode, String... permissions) {
        MAIN.post(() -> {
            if (hasPermissionGranted(fragment, permissions)) {
                fragment.onRequestPermissionsResult(requestCode, permissions, allGranted(permissions));
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
        });
    }

    private static int[] allGranted(String[] permissions) {
        // Holds one PERMISSION_GRANTED entry per permission, so the array matches the permissions
        // array in length; for example, two permissions give {GRANTED, GRANTED}.
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }
}

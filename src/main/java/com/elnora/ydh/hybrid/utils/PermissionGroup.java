/*
 * Constant arrays of permissions that belong together, so a caller can check or request a whole
 * pair in one call, e.g. PermissionUtils.hasPermission(context, PermissionGroup.ABS_VIDEO) is true
 * only when both camera and audio recording are granted.
 */
package com.elnora.ydh.hybrid.utils;

import android.Manifest;

/**
 * 需要一起授予的权限组
 */
public final class PermissionGroup {

    public static final String[] ABS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] ABS_VIDEO = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    public static final String[] ABS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    public static final String[] ABS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    /**
     * The private constructor keeps the class a holder of constants that is never instantiated.
     */
    private PermissionGroup() {
    }
}

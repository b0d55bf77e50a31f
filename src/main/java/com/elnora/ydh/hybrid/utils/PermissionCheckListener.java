/*
 * Callbacks that report the granted or the denied permissions of one request, keyed by its request
 * code.
 */
package com.elnora.ydh.hybrid.utils;

import java.util.List;

/**
 * 权限检查结果
 */
public interface PermissionCheckListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}

/*
 * Immutable pair of a permission name and whether it is granted; Gson writes the fields isPermit
 * and permissionName.
 */
package com.elnora.ydp.bean;

/**
 * 网页请求权限的结果，以 Gson 发给页面
 */
public class PermissionResult {

    private final boolean isPermit;
    private final String permissionName;

    public PermissionResult(boolean isPermit, String permissionName) {
        this.isPermit = isPermit;
        this.permissionName = permissionName;
    }
}

package com.soldevel.upgrade.listener;

/**
 * 由页面实现：安装包下载完成但未获准安装未知来源应用时，请求该权限
 */
public interface OnInstallApkListener {
    void requestInstallPermission();
}

/*
 * Stand-in for HMS Scan Kit's torch-visibility callback (the Huawei scan SDK is not served by any
 * public registry).
 */
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}

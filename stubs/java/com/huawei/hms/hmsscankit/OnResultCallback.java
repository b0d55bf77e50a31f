/*
 * Stand-in for HMS Scan Kit's result callback (the Huawei scan SDK is not served by any public registry).
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] hmsScans);
}

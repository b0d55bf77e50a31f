/*
 * Stand-in for the WeChat mini-program pay SDK (com.tencent.msepay.sdk.openapi, served by no
 * registry). A plain stand-in: WeChat is not installed here, so every payment ends at once with
 * RESULT_NOT_INSTALLED, reported to the callback (unpaid).
 */
package com.tencent.msepay.sdk.openapi;

import android.app.Activity;
import android.os.Bundle;

public class MSEPayAPIFactory {

    public static final int RESULT_NOT_INSTALLED = -1;

    public static MSEPayAPI createMSEPayAPI(Activity activity, String appId) {
        return new MSEPayAPI();
    }

    public interface Callback {
        void onReceiveResult(int resultCode, Bundle data);
    }

    public static class MSEPayAPI {
        public void start(String payParam, Callback callback) {
            callback.onReceiveResult(RESULT_NOT_INSTALLED, null);
        }
    }
}

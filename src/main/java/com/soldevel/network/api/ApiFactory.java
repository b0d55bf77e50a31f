/*
 * Builds Retrofit services. The business base URL is read from storage on every call, so a changed
 * "domain" applies to the next service created.
 */
package com.soldevel.network.api;

import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.network.RetrofitFactory;

/**
 * 创建接口服务。业务接口的基础地址可在调试页修改（MMKV "domain"）。
 */
public class ApiFactory {

    public static final String DEFAULT_DOMAIN = "https://suite-app.app.example/api/";

    public ApiService createApiService() {
        String domain = MMKVHelper.getString("domain", null);
        // A missing or empty stored domain falls back to DEFAULT_DOMAIN. Retrofit requires the
        // base URL to end in "/".
        return RetrofitFactory.create(TextUtils.isEmpty(domain) ? DEFAULT_DOMAIN : domain).create(ApiService.class);
    }

    public AppPushService createPushService(String baseUrl) {
        return RetrofitFactory.create(baseUrl).create(AppPushService.class);
    }
}

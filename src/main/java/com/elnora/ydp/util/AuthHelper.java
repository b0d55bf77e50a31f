package com.elnora.ydp.util;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;

/**
 * 登录信息：保存在 MMKV "loginResult" 中的 LoginResult，从未登录时为 null
 */
public class AuthHelper {

    private AuthHelper() {
    }

    public static LoginResult getLoginResult() {
        return JacksonEngine.fromJson(MMKVHelper.getString(Constant.KEY_LOGIN_RESULT, null), LoginResult.class);
    }
}

/*
 * Reads the bank payment callback from an Intent extra and returns its fields as a JSON string, or
 * null when the intent is null or the extra is empty. The extra is removed once read, so a second
 * call on the same Intent returns null.
 */
package com.elnora.ydp.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.util.JacksonEngine;

import java.util.HashMap;
import java.util.Map;

public class AbcPayUtil {


    public static final String ABC_CALLBACK_PARAM = "from_bankabc_param";
    private static final String TAG = "AbcPayUtil";

    /**
     * 处理农行支付回调
     */
    public static String takeCallbackJson(Intent intent) {
        if (intent == null) {
            return null;
        }

        // 获取从 from_bankabc_param 字段获取参数
        String param = intent.getStringExtra(ABC_CALLBACK_PARAM);
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        // 取出来以后清除该字段，避免重复读取
        intent.removeExtra(ABC_CALLBACK_PARAM);
        CommonLogger.d(TAG, "abcPayCallback: param=" + param);

        // Prefixing a scheme and host lets Uri parse the raw parameter as a query string, so
        // "STT=1&Msg=ok" yields STT "1" and Msg "ok".
        Uri uri = Uri.parse("abc://pay?" + param);
        String stt = uri.getQueryParameter("STT");
        String msg = uri.getQueryParameter("Msg");
        String tokenId = uri.getQueryParameter("TokenID");
        String notifyUrl = uri.getQueryParameter("NotifyURL");


        // Absent keys become empty strings, so the JSON always carries all four fields.
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("stt", stt != null ? stt : "");
        resultMap.put("msg", msg != null ? msg : "");
        resultMap.put("tokenId", tokenId != null ? tokenId : "");
        resultMap.put("notifyUrl", notifyUrl != null ? notifyUrl : "");



        return JacksonEngine.toJson(resultMap);


    }



}

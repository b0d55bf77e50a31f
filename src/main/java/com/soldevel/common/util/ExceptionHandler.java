/*
 * Logs every error and shows a toast only when there is message text to show.
 */
package com.soldevel.common.util;

import com.soldevel.logger.log.CommonLogger;

/**
 * 统一处理请求异常：记录日志并提示错误信息
 */
public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    private ExceptionHandler() {
    }

    public static void handleError(Throwable t) {
        // String.valueOf lets a null throwable be logged as "null" instead of throwing.
        CommonLogger.e(TAG, String.valueOf(t));
        // Null throwables and empty messages are logged but not toasted.
        if (t != null && t.getMessage() != null && !t.getMessage().isEmpty()) {
            ToastUtil.toast(t.getMessage());
        }
    }
}

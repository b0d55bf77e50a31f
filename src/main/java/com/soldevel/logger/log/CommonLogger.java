/*
 * Forwards to android.util.Log, and String.valueOf turns a null message into the text "null".
 */
package com.soldevel.logger.log;

import android.util.Log;

/**
 * 统一日志输出
 */
public class CommonLogger {

    private CommonLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

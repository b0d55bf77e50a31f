/*
 * Stand-in for AgentWebX5's LogUtils (the AgentWebX5 library is not served by any registry):
 * the two log calls the app makes, handed on to android.util.Log.
 */
package com.just.agentwebX5;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

/*
 * Shows short toasts from any thread by posting them to the main looper. init must run first,
 * since every call reads sContext.
 */
package com.soldevel.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，由 Application 初始化，可在任意线程调用
 */
public class ToastUtil {

    private static Context sContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void toast(int stringResId) {
        // The string resource is resolved on the caller's thread, before the post.
        toast(sContext.getString(stringResId));
    }

    public static void toast(String text) {
        MAIN.post(() -> Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show());
    }
}

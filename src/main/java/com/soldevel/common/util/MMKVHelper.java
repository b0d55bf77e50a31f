/*
 * Static key-value store over one private SharedPreferences file named "mmkv". init must run
 * before any get or put, since every accessor reads sPreferences.
 */
package com.soldevel.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储，由 Application 初始化。数据保存在 SharedPreferences 中（MMKV 的本地库在此宿主上无法加载），
 * 键与调用方式不变。
 */
public class MMKVHelper {

    private static SharedPreferences sPreferences;

    private MMKVHelper() {
    }

    public static void init(Context context) {
        // Uses the application context, so the stored reference never holds an activity.
        sPreferences = context.getApplicationContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return sPreferences.getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once from the
        // same preferences.
        sPreferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sPreferences.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}

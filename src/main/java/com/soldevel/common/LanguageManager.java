/*
 * Applies the app language saved in shared preferences to each context it wraps. It also restarts
 * the app so a newly chosen language takes effect on all pages.
 */
package com.soldevel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.elnora.ydh.hybrid.utils.SharedPrefUtils;

import java.util.Locale;

/**
 * 应用内语言：页面按保存的语言（如 "en-US"）加载资源，未设置时跟随系统
 */
public class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public Context attachBaseContext(Context context) {
        String language = SharedPrefUtils.getInstance(context).getAppLanguage();
        // With no saved language the context is returned unchanged, so the system language is
        // used.
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // A copy of the current configuration is changed, leaving the original untouched; for
        // example "en-US" gives English for the United States.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(config);
    }

    /**
     * 重新打开应用的启动页并清空任务栈，使新的语言生效
     */
    public void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}

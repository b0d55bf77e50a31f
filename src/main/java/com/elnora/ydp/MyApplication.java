package com.elnora.ydp;

import android.app.Application;
import android.content.Context;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;

/**
 * 应用入口：保存全局 Context，初始化各模块
 */
public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        MMKVHelper.init(this);
        ToastUtil.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}

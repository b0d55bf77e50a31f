package com.elnora.ydp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.network.HttpHelper;
import com.soldevel.upgrade.util.AppTracker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局 Context，初始化各模块，登记微信，维护页面栈
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * 与 WXEntryActivity 注册的 AppID 相同，微信的回调才会送达
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI mWxApi;

    private static Context sContext;
    private static AppTracker sUpgradeTracker;
    // 已创建未销毁的页面，栈顶在末尾
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        MMKVHelper.init(this);
        ToastUtil.init(this);
        HttpHelper.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        registerActivityLifecycleCallbacks(this);
        sUpgradeTracker = new AppTracker(this);
    }

    public static Context getContext() {
        return sContext;
    }

    public static AppTracker getUpgradeTracker() {
        return sUpgradeTracker;
    }

    public static void finishAllActivity() {
        finishActivity(sActivities.size());
    }

    /**
     * 从栈顶起关闭 count 个尚未关闭的页面
     */
    public static void finishActivity(int count) {
        for (int i = sActivities.size() - 1; i >= 0 && count > 0; i--) {
            Activity activity = sActivities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
                count--;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

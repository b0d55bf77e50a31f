/*
 * Sets up shared modules in onCreate, keeps the application Context and a list of live activities
 * through lifecycle callbacks, and creates notification channels. The upgrade tracker depends on
 * privacy consent: it is created at start-up only when the MMKV flag is 1, or later by
 * agreePrivacy. MMKVHelper.init must come before isPrivacyAgreed, which reads MMKV.
 */
package com.elnora.ydp;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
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
    /**
     * 推送的业务类型：0 为默认，100-104 为可单独开关语音的业务（见 suite.getVoiceSetting）
     */
    private static final int[] PUSH_BUSINESS_TYPES = {0, 100, 101, 102, 103, 104};
    /**
     * MMKV 中隐私协议是否已同意（1 为已同意）
     */
    private static final String KEY_PRIVACY_AGREED = "privacyAgreed";

    /**
     * Registered with WeChat in onCreate and null before that.
     */
    public static IWXAPI mWxApi;

    /**
     * Set first in onCreate, so getContext works for everything initialized after it.
     */
    private static Context sContext;
    private static AppTracker sUpgradeTracker;
    // 已创建未销毁的页面，栈顶在末尾
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Must run before isPrivacyAgreed below, which reads MMKV.
        MMKVHelper.init(this);
        ToastUtil.init(this);
        HttpHelper.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        // Registered before any activity is created, so sActivities sees each one.
        registerActivityLifecycleCallbacks(this);
        sUpgradeTracker = isPrivacyAgreed() ? new AppTracker(this) : null;
        createNotificationChannels();
    }

    /**
     * NotificationUtils 按业务类型发到渠道 notification_<类型>，渠道提示音为同名 raw 声音（没有时用默认声音）
     */
    private void createNotificationChannels() {
        // Notification channels exist only from Android 8.0 (API 26), so older versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        for (int type : PUSH_BUSINESS_TYPES) {
            // getIdentifier returns 0 when no raw resource has that name, e.g. type 103 without
            // notification_103 falls back to notification_default.
            int sound = getResources().getIdentifier("notification_" + type, "raw", getPackageName());
            // The channel id matches the resource name, and the user-visible name is the string
            // resource formatted with the type.
            NotificationChannel channel = new NotificationChannel("notification_" + type,
                    getString(R.string.notification_channel_name, type), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName()
                    + "/raw/" + (sound > 0 ? sound : R.raw.notification_default)), attributes);
            // Creating an existing channel again adds no duplicate, and it does not change the
            // sound that channel already has.
            manager.createNotificationChannel(channel);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 同意隐私协议之前为 null
     */
    public static AppTracker getUpgradeTracker() {
        return sUpgradeTracker;
    }

    public static boolean isPrivacyAgreed() {
        // Any value other than 1, including the default 0 for a missing key, counts as not agreed.
        return MMKVHelper.getInt(KEY_PRIVACY_AGREED, 0) == 1;
    }

    /**
     * 记住隐私协议已同意，升级组件从此可用
     */
    public static void agreePrivacy() {
        MMKVHelper.putInt(KEY_PRIVACY_AGREED, 1);
        // The guard keeps a single tracker when consent was already given at start-up.
        if (sUpgradeTracker == null) {
            // The cast relies on sContext being the application context set in onCreate.
            sUpgradeTracker = new AppTracker((Application) sContext);
        }
    }

    public static void finishAllActivity() {
        // Passing the full size finishes every activity that is not already finishing.
        finishActivity(sActivities.size());
    }

    /**
     * 从栈顶起关闭 count 个尚未关闭的页面
     */
    public static void finishActivity(int count) {
        // Walks from the top of the stack, and activities already finishing are skipped and not
        // counted, e.g. with [A, B, C] and C finishing, finishActivity(1) finishes B.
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
        // Removal on destroy keeps the list free of dead activities.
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

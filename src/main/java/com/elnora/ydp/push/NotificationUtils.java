/*
 * Turns push payloads into system notifications and checks whether the app may post them. The
 * byte-array sendMessage decodes UTF-8 and hands off to the string form. That form parses a
 * PushResult, wraps it in a broadcast PendingIntent aimed at PushMsgBroadcastReceiver and calls
 * notify. notify picks a tone and sound mode from the payload's business type and switches stored
 * in MMKVHelper, makes sure a channel for that type exists on Android 8 and later, then posts. The
 * permission checks reach hidden platform methods by reflection and fall back to false or the
 * compat answer when reflection fails.
 */
package com.elnora.ydp.push;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.network.entity.PushResult;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Notification Utils.
 */

public class NotificationUtils {
    /**
     * Channel id and name used only by fakeNotify; pushes go to per-business-type channels named
     * in notify.
     */
    private static final String CHANNEL_ID = "ydp";
    private static final String CHANNEL_NAME = "ydp";
    /**
     * Hidden AppOpsManager method and field names, looked up reflectively by isNotificationEnabled
     * and isEnableV19.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Action set on the broadcast intent that a push notification fires when tapped.
     */
    private static final String PUSH_NOTIFICATION_BROADCAST = "push_notification_broadcast";
    /**
     * Extra key carrying the parsed PushResult on that intent; public so a reader of the intent
     * can use the same key.
     */
    public static final String PUSH_MESSAGE_ENTITY = "push_message_entity";
    public static final String VOICE_MEMBER_ORDER = "voice_member_order";
    public static final String VOICE_CUSTOMER_ORDER = "voice_customer_order";
    public static final String VOICE_BUSINESS_OPPORTUNITY = "voice_business_opportunity";

    /**
     * Returns false only when UTF-8 decoding throws; whether the notification was actually posted
     * is not reported.
     */
    public static boolean sendMessage(Context context, byte[] data) {
        try {
            String message = new String(data, "UTF-8");
            sendMessage(context, message);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When parsing yields null, a notification is still posted, showing the raw message text as
     * ticker and body, with the app name and a dash as title.
     */
    public static void sendMessage(Context context, String message) {
        PushResult messageEntity = JacksonEngine.fromJson(message, PushResult.class);

        Intent intent = new Intent(context, PushMsgBroadcastReceiver.class);
        intent.setAction(PUSH_NOTIFICATION_BROADCAST);
        intent.putExtra(PUSH_MESSAGE_ENTITY, messageEntity);
        // With request code 0 and FLAG_UPDATE_CURRENT, every push shares one PendingIntent whose
        // extras are replaced by the newest payload.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String appName = context.getResources().getString(R.string.app_name);

        if (messageEntity == null) {
            // Both branches pass notifyId 0 and true for light, vibration and sound, so each push
            // replaces the notification shown before.
            notify(context, R.drawable.ic_logo_2, appName + "-",
                    message, message, pi, 0,
                    true, true, true, null);
        } else {
            notify(context, R.drawable.ic_logo_2, appName + "-" + messageEntity.getTitle(),
                    messageEntity.getDescription(), messageEntity.getDescription(), pi, 0,
                    true, true, true, messageEntity);
        }
    }

    /**
     * Chooses between a custom tone and system default flags; needLight, needShake and needSound
     * only matter on the default-flags path, and a null messageEntity always takes the custom-tone
     * path.
     */
    public static void notify(Context context, int icon, String contentTitle,
                              String tickerText, String contentText, PendingIntent intent, int notifyId,
                              boolean needLight, boolean needShake, boolean needSound, PushResult messageEntity) {
        Uri notificationUri = null;
        try {
            // Default tone as an android.resource URI made of the package name and the raw
            // resource id; if building it throws, the URI stays null.
            notificationUri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    Utils.getPackageName(context) + "/raw/" +
                    R.raw.notification_default);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 是否使用定制的声音
        boolean shouldPlayVoiceFlag = false;
        // Starts at 0, so a payload without data uses channel notification_0; if getBusinessType
        // returns null, names become notification_null.
        Integer businessType = 0;
        if (messageEntity != null) {
            PushResult.Data data = messageEntity.getData();
            if (data != null) {
                businessType = data.getBusinessType();

                // 全局开关，为1时不使用定制的声音
                boolean disableNoticeFlag = MMKVHelper.getInt("1000", 0) == 1;

                // When the global switch is 1, both the per-type voice and the per-type tone are
                // skipped, so the flag stays false and the default-flags path runs below.
                if (!disableNoticeFlag) {
                    // 该业务类型未关闭语音
                    if (MMKVHelper.getInt(businessType + "", 0) == 0) {
                        shouldPlayVoiceFlag = true;
                    }

                    // Type 3 looks up raw resource notification_3; getIdentifier returns 0 when no
                    // such resource exists, keeping the default tone.
                    String innerUriString = "notification_" + businessType;
                    int resId = context.getResources().getIdentifier(innerUriString, "raw", context.getPackageName());
                    if (resId > 0) {
                        notificationUri = Uri.parse(
                                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                Utils.getPackageName(context) + "/raw/" +
                                resId);
                    }
                }
            } else {
                // Payloads without data always get the custom-tone path with the default tone.
                shouldPlayVoiceFlag = true;
            }
        } else {
            shouldPlayVoiceFlag = true;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "notification_" + businessType;
        // The app creates the channels of the known types at start; another type gets its channel,
        // with the same tone, on its first push, as Android 8 and later drop a notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name, businessType), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(notificationUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // Priority, lights and per-notification sound are read from the builder only below Android
        // 8; from 8 on the channel's importance and sound govern.
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker(tickerText)
                .setLights(Color.BLUE, 5000, 500)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent)
                .setSmallIcon(icon);

        if (shouldPlayVoiceFlag) {
            // 使用定制的声音
            builder.setSound(notificationUri);
            notificationManager.notify(notifyId, builder.build());
        } else {
            // Default flags are ORed into the built Notification, adding system vibration and
            // sound to the lights set by setDefaults.
            Notification notification = builder.build();
            if (needLight) {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
            if (needShake) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (needSound) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 虚假通知.
     */
    public static void fakeNotify(Context context, int icon, String title) {
        // Posts a fixed notification with the notification_starting text under id 0, the same id
        // notify uses, so it and a push notification replace each other.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every call; creating a channel whose id already exists does not add a
            // second one.
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker("")
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.notification_starting))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon);

        Notification notification = builder.build();
        manager.notify(0, notification);
    }

    // 通知是否开启
    public static boolean isNotificationEnabled(Context context) {
        // Asks the hidden checkOpNoThrow whether the post-notification op is allowed for this uid
        // and package; any reflective failure is printed and reported as false.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the argument to get is ignored and the op code constant is
            // read.
            int value = (Integer) opPostNotificationValue.get(Integer.class);

            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检测通知开关是否开启.
     *
     * @param context context
     * @return 是否开启
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.areNotificationsEnabled();

        // Below KitKat there is no per-app switch to read, so it reports true; from KitKat up to
        // Android 7.1 it uses the app-ops check, later the notification service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return isEnableV19(context);
        } else {
            return isEnableV26(context);
        }
    }

    /**
     * Same app-ops check as isNotificationEnabled, but exceptions are dropped without logging,
     * still yielding false.
     */
    private static boolean isEnableV19(Context context) {

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (Integer) opPostNotificationValue.get(Integer.class);

            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Reads the per-package setting through the hidden service; on any failure it reports what
     * NotificationManagerCompat reports.
     */
    private static boolean isEnableV26(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String packageName = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService returns the notification service's binder object, on which the hidden
            // per-package query is invoked with package name and uid.
            Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManager = getServiceMethod.invoke(notificationManager);
            Method areNotificationsEnabledMethod = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledMethod.setAccessible(true);
            return (Boolean) areNotificationsEnabledMethod.invoke(iNotificationManager, packageName, uid);
        } catch (Exception e) {
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Acts only once there are five or more channels; then deletes each channel that is not
     * mainChannel and has zero active notifications, e.g. six channels with two showing
     * notifications leave mainChannel, those two and no others.
     */
    private static void deleteNoNumberNotification(NotificationManager notificationManager, String mainChannel) {
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        if (channels != null && channels.size() >= 5) {
            for (NotificationChannel channel : channels) {
                if (channel.getId() != null
                        && !channel.getId().equals(mainChannel)
                        && getNotificationNumbers(notificationManager, channel.getId()) == 0) {
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
            }
        }
    }


    /**
     * Counts this app's active notifications posted to channelId; returns -1 for a null manager or
     * empty id, so such channels are never counted as empty.
     */
    private static int getNotificationNumbers(NotificationManager notificationManager, String channelId) {
        if (notificationManager == null || TextUtils.isEmpty(channelId)) {
            return -1;
        }
        int count = 0;
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();

        for (StatusBarNotification notification : notifications) {
            Notification tmpNotification = notification.getNotification();
            if (tmpNotification != null && channelId.equals(tmpNotification.getChannelId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * From Lollipop on opens the app's notification settings, passing both the platform extras and
     * the app_package/app_uid extras that older settings screens read; otherwise opens the app
     * details screen.
     */
    public static void requestNotificationPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent settingsIntent = new Intent();
            settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            String packageName = activity.getPackageName();
            int uid = activity.getApplicationInfo().uid;
            settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            settingsIntent.putExtra("android.provider.extra.CHANNEL_ID", uid);
            settingsIntent.putExtra("app_package", packageName);
            settingsIntent.putExtra("app_uid", uid);

            // 0x7e is the request code the calling activity receives in onActivityResult.
            activity.startActivityForResult(settingsIntent, 0x7e);
        } else {
            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(settingsIntent, 0x7e);
        }
    }
}

package com.elnora.ydp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到系统的应用权限设置页面
 */
public class SystemPermissionUtil {

    public static void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }
}

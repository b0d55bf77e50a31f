package com.elnora.ydp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 定位服务状态与系统设置页
 */
public class AndroidUtil {

    /**
     * GPS 或网络定位任一开启即为开启
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 打开系统定位服务设置页，返回时以 requestCode 回到 onActivityResult
     */
    public static void toLocationSetting(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, requestCode));
    }

    /**
     * 打开本应用的详情页（权限设置），返回时以 requestCode 回到 onActivityResult
     */
    public static void toApplicationDetail(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, requestCode));
    }
}

/*
 * Launches driving route planning in an external map app. Each launcher builds that app's URI from
 * the target coordinates and a destination name taken from HybridPlugin.LocationParams, then fires
 * it as an ACTION_VIEW intent. The qqmap and baidumap links also carry the current position from
 * LocationParams as the origin, while the amapuri link sends only the destination. isAppInstalled
 * checks a package name, such as one of the three constants, against the installed package list,
 * so a caller can decide which launcher to use.
 */
package com.elnora.ydp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.elnora.ydp.R;
import com.elnora.ydp.web.interaction.HybridPlugin;

import java.util.List;

public class NavigationUtil {

    /**
     * Package names of the three map apps, meant as the packageName argument of isAppInstalled;
     * the launch methods select their app by URI scheme, not by these names.
     */
    public static final String TENCENT_PACKAGE = "com.tencent.map";
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /* 调起腾讯地图APP进行路线规划
     *      * 使用说明:
     *      * type 导航（drive/car/bus/walk）
     *      * fromcoord 起点纬度,经度
     *      * tocoord  终点纬度，经度
     *      * to 方便智能选路至终点，可传入终点名称
     *      * referer redirect_url 仅其一,开发者申请的appKey */
    public static void goToTencentMap(Context context, String latitude, String longitude, HybridPlugin.LocationParams locationParams) {
        // The origin is the current position from locationParams, the destination is the latitude
        // and longitude arguments, and the address, encoded, is the destination's display name.
        String url = "qqmap://map/routeplan?type=drive&fromcoord=" + locationParams.getCurrentLatitude() + "," + locationParams.getCurrentLongitude() + "&tocoord=" + latitude + "," + longitude + "&to=" + Uri.encode(locationParams.getAddress()) + "&from=我的位置&dlon=" + longitude + "&referer=";
        Log.e("goToTencentMap", url);
        // If no installed app handles the URI scheme, startActivity throws
        // ActivityNotFoundException, which is not caught here and reaches the caller; no
        // FLAG_ACTIVITY_NEW_TASK is set, so context is expected to be an Activity.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /* 调起高德地图APP进行路线规划
     *       * t : {0:驾车；1：公交；2：步行}*/
    public static void goToGaoDeMap(Context context, String latitude, String longitude, HybridPlugin.LocationParams locationParams) {
        String url = "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&t=0&dname=" + Uri.encode(locationParams.getAddress()) + "&dev=0&sourceApplication=" + context.getResources().getString(R.string.app_name);
        Log.e("goToGaoDeMap", url);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /* 调起百度地图APP进行路线规划 */
    public static void goToBaiduMap(Context context, String latitude, String longitude, HybridPlugin.LocationParams locationParams) {
        // The destination joins the encoded name and the coordinates with '|', and encoding the
        // address keeps any '|' or '&' in it from splitting the value; coord_type tells the app
        // the numbers are WGS84.
        String url = "baidumap://map/direction?origin=latlng:" + locationParams.getCurrentLatitude() + "," + locationParams.getCurrentLongitude() + "&destination=name:" + Uri.encode(locationParams.getAddress()) + "|latlng:" + latitude + "," + longitude + "&coord_type=WGS84&src=" + context.getResources().getString(R.string.app_name) + "&mode=driving";
        Log.e("goToBaiduMap", url);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 判断app是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Flag 0 asks for no extra package details; each package name is compared exactly, and a
        // null list counts as not installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}

package com.elnora.ydp.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.MainActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Requests Tencent location updates every second and hands one JSON result to MainActivity.
 * Updates stop after that delivery, or at the first fix when no MainActivity is there to take it.
 */
public class LocationUtils {
    private final String TAG = LocationUtils.class.getSimpleName();
    /**
     * The weak reference keeps the pending listener from holding the activity alive.
     */
    private WeakReference<Activity> activity;
    TencentLocationManager locationManager = null;

    public void getLocation(Activity activity) {
        this.activity = new WeakReference<>(activity);
        locationCounts = 0;
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(activity);
        }
        //创建请求
        TencentLocationRequest locationRequest = TencentLocationRequest.create();
//        设置定位周期（位置监听器回调周期）为1s
        locationRequest.setInterval(1000);
//        设置请求级别
        locationRequest.setRequestLevel(3);
//        设置允许GPS定位
        locationRequest.setAllowGPS(true);
//        设置是否允许室内定位
        locationRequest.setIndoorLocationMode(true);
//        设置定位模式
        locationRequest.setLocMode(10);

        int resultCode = locationManager.requestLocationUpdates(locationRequest,listener);
        Log.d("TAG", "getLocation: resultCode="+resultCode);

    }

    /**
     * The same final listener is passed to requestLocationUpdates and removeUpdates, so removal
     * finds it.
     */
    private final TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String reason) {
            if (errorCode == 0) {
                double latitude = tencentLocation.getLatitude();
                double longitude = tencentLocation.getLongitude();
                String address = tencentLocation.getAddress();
                Log.d(TAG, "onLocationChanged: address=" + address);
                // This may be null once the activity is gone. The instanceof check then fails and
                // nothing is delivered.
                final Activity activity = LocationUtils.this.activity.get();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", latitude); //纬度
                    jsonObject.put("longitude", longitude);//经度
                    jsonObject.put("detailLocation", TextUtils.isEmpty(address) ? "" : address);//详细地址信息

                    if (activity instanceof MainActivity) {
                        // The first fix with an address is skipped, and the next one is delivered
                        // before updates are removed.
                        if (locationCounts > 0&&!TextUtils.isEmpty(address)) {//第一次默认回调完定位信息，需要再次回调最新定位信息
                            ((MainActivity) activity).locationCallback(jsonObject.toString());
                            removeLocationListener();
                        }
                    } else {
                        // The activity is gone or is not MainActivity: nothing can be delivered.
                        removeLocationListener();
                    }

                    // Only fixes with an address are counted. Counting after the check is what
                    // makes delivery wait for the second one.
                    if (!TextUtils.isEmpty(address)) {
                        locationCounts++;
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onLocationChanged: 获取经纬度异常:Exception");
                    ToastUtil.toast("定位异常：" + e.getMessage());
                }
            } else {
                Log.d(TAG, "onLocationChanged: 定位失败="+reason);
                ToastUtil.toast("定位失败：" + reason);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    };
    /**
     * Reset by each getLocation call, so every request skips its own first fix with an address.
     */
    private int locationCounts = 0;

    private void removeLocationListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}

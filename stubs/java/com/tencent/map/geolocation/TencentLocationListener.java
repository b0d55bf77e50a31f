/*
 * Stand-in for the Tencent location SDK's listener (com.tencent.map.geolocation). errorCode 0 is a
 * fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int errorCode, String reason);

    void onStatusUpdate(String name, int status, String desc);
}

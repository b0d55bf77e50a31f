/*
 * Stand-in for the Tencent location SDK's fix (com.tencent.map.geolocation, served by no registry).
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

    double getLatitude();

    double getLongitude();

    String getAddress();
}

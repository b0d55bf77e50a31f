/*
 * Stand-in for the Tencent location SDK's request (com.tencent.map.geolocation): the interval and
 * whether GPS may be used reach the platform LocationManager; level, indoor mode and location mode
 * belong to Tencent's service and are kept only.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    long interval = 1000;
    boolean allowGps;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        return this;
    }

    public TencentLocationRequest setLocMode(int mode) {
        return this;
    }
}

/*
 * Stand-in for the Tencent location SDK's manager (com.tencent.map.geolocation, served by no
 * registry): hands on to the platform LocationManager, and to Geocoder for the address.
 * requestLocationUpdates answers 0 when updates start, 1 when no provider is on or the location
 * permission is missing.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {

    private static TencentLocationManager sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Geocoder mGeocoder;
    private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(mContext);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // one per application (a host that starts a new application gets a new manager)
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new TencentLocationManager(context);
        }
        return sInstance;
    }

    public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        String provider = request.allowGps && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!mLocationManager.isProviderEnabled(provider)) {
            return 1;
        }
        removeUpdates(listener);
        LocationListener platform = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new Fix(location, addressOf(location)), 0, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, null);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            mLocationManager.requestLocationUpdates(provider, request.interval, 0, platform, Looper.getMainLooper());
        } catch (SecurityException e) {
            return 1;
        }
        mListeners.put(listener, platform);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener platform = mListeners.remove(listener);
        if (platform != null) {
            mLocationManager.removeUpdates(platform);
        }
    }

    private String addressOf(Location location) {
        try {
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder service or no network: the fix goes out without an address
        }
        return "";
    }

    private static class Fix implements TencentLocation {
        private final Location location;
        private final String address;

        Fix(Location location, String address) {
            this.location = location;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}

/*
 * Stand-in for the Jolimark printer SDK (not served by any public registry; the printers are
 * devices): no Jolimark printer is reachable here, so a search starts and ends with no device and
 * sending data reports a failure.
 */
package com.yingmei.printsdk;

import android.app.Activity;

import com.yingmei.printsdk.bean.DeviceInfo;
import com.yingmei.printsdk.bean.PrintCallback;
import com.yingmei.printsdk.bean.PrintParameters;
import com.yingmei.printsdk.bean.SearchCallback;
import com.yingmei.printsdk.bean.TransType;

import java.util.ArrayList;

public class JolimarkPrint {

    public static void searchDevices(Activity activity, int timeout, TransType type, SearchCallback callback) {
        callback.startDevices();
        callback.stopDevices(new ArrayList<DeviceInfo>());
    }

    public static void stopSearch(boolean stop) {
    }

    public static void sendToData(Activity activity, DeviceInfo device, PrintParameters parameters, PrintCallback callback) {
        callback.printResult(-1, null, "no printer connected");
    }

    public static void closeConnect() {
    }
}

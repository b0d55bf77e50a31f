/*
 * Stand-in for the Jolimark printer SDK's search callback (see JolimarkPrint).
 */
package com.yingmei.printsdk.bean;

import java.util.List;

public interface SearchCallback {

    void findDevices(DeviceInfo deviceInfo);

    void startDevices();

    void stopDevices(List<DeviceInfo> list);
}

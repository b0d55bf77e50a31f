/*
 * Stand-in for the Jolimark printer SDK's found device (see JolimarkPrint).
 */
package com.yingmei.printsdk.bean;

public class DeviceInfo {

    private String did;
    private String address;

    public String getDid() {
        return did;
    }

    public String getAddress() {
        return address;
    }
}

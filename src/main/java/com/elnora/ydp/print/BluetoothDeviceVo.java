/*
 * Pairs a Bluetooth device with a connected flag for the device list. The device is fixed at
 * construction, while the flag can be changed later.
 */
package com.elnora.ydp.print;

import android.bluetooth.BluetoothDevice;

/**
 * 打印设备列表中的一项：蓝牙设备及其是否已连接
 */
public class BluetoothDeviceVo {

    private final BluetoothDevice device;
    private boolean connected;

    public BluetoothDeviceVo(BluetoothDevice device, boolean connected) {
        this.device = device;
        this.connected = connected;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}

package com.elnora.ydp.print;

import android.bluetooth.BluetoothDevice;

/**
 * 打印设备列表中的一项：蓝牙设备及其是否已连接
 */
public class BluetoothDeviceVo {

    private final BluetoothDevice device;
    private boolean conneted;

    public BluetoothDeviceVo(BluetoothDevice device, boolean conneted) {
        this.device = device;
        this.conneted = conneted;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConneted() {
        return conneted;
    }

    public void setConneted(boolean conneted) {
        this.conneted = conneted;
    }
}

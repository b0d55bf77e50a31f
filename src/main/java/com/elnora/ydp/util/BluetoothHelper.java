package com.elnora.ydp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙工具：默认适配器、开始搜索设备、记录当前连接的设备
 */
public class BluetoothHelper {

    private static BluetoothDevice connectedDevice;

    private BluetoothHelper() {
    }

    /**
     * 设备不支持蓝牙时为 null
     */
    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 重新开始搜索：正在搜索时先取消。adapter 为 null 时不做任何事
     */
    public static void startDiscover(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void setConnectedDevice(BluetoothDevice device) {
        connectedDevice = device;
    }

    public static BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }
}

/*
 * Launch entry for the printer settings screen; apart from start, all of its behaviour is
 * inherited from PrintEquipmentSetActivity.
 */
package com.elnora.ydp.print;

import android.content.Context;
import android.content.Intent;

/**
 * 打印机设置页，各打印入口都打开它；连接上的打印机记在 PrintEquipmentSetActivity.mBluetoothDeviceVo，打印时使用
 */
public class BluePrintConnectActivity extends PrintEquipmentSetActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BluePrintConnectActivity.class));
    }
}

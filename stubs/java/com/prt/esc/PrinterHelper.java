/*
 * Stand-in for the HPRT printer SDK's PrinterHelper (the SDK is not served by any public
 * registry; the printer is a device): connectBT opens an RFCOMM link to the printer's serial port
 * profile and returns a Printer on it, or null when the link cannot be made.
 */
package com.prt.esc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.prt.esc.printer.Printer;

import java.util.UUID;

public class PrinterHelper {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static Printer connectBT(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        try {
            BluetoothSocket socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            return new Printer(socket);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Stand-in for the HPRT printer SDK's Printer (the SDK is not served by any public registry; the
 * printer is a device): collects the data handed to it and sends it over the open link on print().
 */
package com.prt.esc.printer;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Printer {

    private final BluetoothSocket socket;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public Printer(BluetoothSocket socket) {
        this.socket = socket;
    }

    public void addData(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    /** Returns 0 when the data went out, -1 when the link failed. */
    public int print() {
        try {
            socket.getOutputStream().write(data.toByteArray());
            socket.getOutputStream().flush();
            data.reset();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void closeOperator() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

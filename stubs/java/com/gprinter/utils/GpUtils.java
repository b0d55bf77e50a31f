/*
 * Stand-in for the GPrinter SDK's GpUtils (the SDK is not served by any public registry): turns
 * the command list that EscCommand builds into the bytes sent to the printer.
 */
package com.gprinter.utils;

import java.util.Vector;

public class GpUtils {

    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        byte[] bytes = new byte[vector.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = vector.get(i);
        }
        return bytes;
    }
}

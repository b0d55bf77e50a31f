/*
 * Stand-in for the Jolimark printer SDK's print job (see JolimarkPrint): the ESC/POS bytes to send.
 */
package com.yingmei.printsdk.bean;

public class PrintParameters {

    private final byte[] data;

    private PrintParameters(byte[] data) {
        this.data = data;
    }

    public static PrintParameters createEscPrint(byte[] data) {
        return new PrintParameters(data);
    }
}

/*
 * Stand-in for the Jolimark printer SDK's print callback (see JolimarkPrint).
 */
package com.yingmei.printsdk.bean;

public interface PrintCallback {

    void printResult(int code, String arg, String message);

    void onReceiveData(int code, byte[] value);
}

/*
 * Stand-in for the Jolimark printer SDK's transport choice (see JolimarkPrint).
 */
package com.yingmei.printsdk.bean;

public enum TransType {
    TRANS_ALL
}

/*
 * Process-wide single holder for one Printer connection, reached through getInstance.
 */
package com.elnora.ydp.print;

import com.prt.esc.printer.Printer;

/**
 * 持有 HM-A300 打印机（HPRT SDK）的连接：设置页在工作线程里连上后存入，打印时在主线程取出
 */
public class BtConnectionHolder {

    private static final BtConnectionHolder INSTANCE = new BtConnectionHolder();

    /**
     * volatile, so a Printer stored from a worker thread is visible to the main thread without
     * locking. It is null until set.
     */
    private volatile Printer printer;

    private BtConnectionHolder() {
    }

    public static BtConnectionHolder getInstance() {
        return INSTANCE;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }
}

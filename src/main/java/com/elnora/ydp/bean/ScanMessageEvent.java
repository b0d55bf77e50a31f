/*
 * Carries one non-empty barcode from MainActivity's scan receiver to EventBus subscribers.
 */
package com.elnora.ydp.bean;

/**
 * 扫码枪扫到的条码（EventBus）
 */
public class ScanMessageEvent {

    public String data;

    public ScanMessageEvent(String data) {
        this.data = data;
    }
}

package com.elnora.ydp.scan;

/**
 * 扫到或手动输入的条码
 */
public interface OnBarcodeListener {

    void updateBarcode(String barcode);
}

/*
 * Stand-in for HMS Scan Kit's HmsScan (the Huawei scan SDK is not served by any public registry):
 * one decoded code, holding the text the scanner read.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {

    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}

/*
 * Holds the settings as a JSON string, so after the response is read it needs a second parse into
 * PrintSetting objects.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 打印设置：value 为 PrintSetting 数组的 JSON 文本
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrintSettingResult {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

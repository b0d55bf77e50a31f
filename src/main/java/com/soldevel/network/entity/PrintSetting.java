/*
 * A Jackson-bound bean for one receipt footer line, parsed from the JSON text inside
 * PrintSettingResult.value.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 小票页脚的一行：内容、字号（1 倍高，2 倍高倍宽）与对齐（CENTER / RIGHT，其余靠左）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrintSetting {
    private String content;
    /**
     * Stays 0 when the key is absent from the JSON.
     */
    private int fontSize;
    private String gravity;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    @Override
    public String toString() {
        return "PrintSetting{content='" + content + "', fontSize=" + fontSize + ", gravity='" + gravity + "'}";
    }
}

/*
 * Immutable pair of a setting name and whether it is open; Gson writes the fields isOpened and
 * settingName.
 */
package com.elnora.ydp.bean;

/**
 * 从系统设置页返回后的结果，以 Gson 发给页面
 */
public class SettingPageResult {

    private final boolean isOpened;
    private final String settingName;

    public SettingPageResult(boolean isOpened, String settingName) {
        this.isOpened = isOpened;
        this.settingName = settingName;
    }
}

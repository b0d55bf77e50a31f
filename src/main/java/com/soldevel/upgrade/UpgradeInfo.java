package com.soldevel.upgrade;

/**
 * 待升级的版本信息，upgradeType：1 建议升级，2 强制升级
 */
public class UpgradeInfo {
    public String title;
    public String newFeature;
    public int upgradeType;
    public int versionCode;
    public String versionName;
    public String apkUrl;
    public long fileSize;
}

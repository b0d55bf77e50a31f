/*
 * A Jackson-bound bean for the upgrade check. Unknown keys are ignored, and absent values keep
 * their Java defaults, so a response without isAllowUpdate reads as no update.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 升级检查结果：isAllowUpdate 为 true 时其余字段描述新版本
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpgradeResult {
    private boolean isAllowUpdate;
    private String title;
    private String newFeature;
    /**
     * Carried as a raw int; this class gives its values no meaning.
     */
    private int updateStrategy;
    private int versionCode;
    private String versionName;
    private String apkUrl;
    /**
     * A long, so values beyond the int range still fit.
     */
    private long fileSize;

    /**
     * Jackson strips the leading "is" from this boolean getter, which leaves the property name
     * "isAllowUpdate" that matches the JSON key.
     */
    public boolean isIsAllowUpdate() {
        return isAllowUpdate;
    }

    public void setIsAllowUpdate(boolean isAllowUpdate) {
        this.isAllowUpdate = isAllowUpdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewFeature() {
        return newFeature;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        // Leaves out title, newFeature and updateStrategy, and prints the flag plus the version
        // and download fields.
        return "UpgradeResult{isAllowUpdate=" + isAllowUpdate + ", versionCode=" + versionCode
                + ", versionName='" + versionName + "', apkUrl='" + apkUrl + "', fileSize=" + fileSize + "}";
    }
}

/*
 * Jackson binds this bean through its getters and setters. Unknown JSON keys are ignored, and
 * absent primitives keep 0 or false.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录结果，以 JSON 保存在 MMKV "loginResult" 中
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult {
    private String jwtToken;
    private String userName;
    private String loginUserName;
    private String phone;
    /**
     * Kept as an int here, while UpgradeService takes dbid as a string, so callers convert it.
     */
    private int dbid;
    private boolean login;
    private boolean hasMoreAccount;
    private boolean isPassPortAccount;
    private String serviceProductCode;

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    /**
     * Jackson strips the "is" prefix from boolean getters, so isLogin maps to the JSON key "login"
     * and isHasMoreAccount to "hasMoreAccount".
     */
    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isHasMoreAccount() {
        return hasMoreAccount;
    }

    public void setHasMoreAccount(boolean hasMoreAccount) {
        this.hasMoreAccount = hasMoreAccount;
    }

    /**
     * With the prefix stripped, isIsPassPortAccount maps to the key "isPassPortAccount", which
     * matches the field.
     */
    public boolean isIsPassPortAccount() {
        return isPassPortAccount;
    }

    public void setIsPassPortAccount(boolean isPassPortAccount) {
        this.isPassPortAccount = isPassPortAccount;
    }

    public String getServiceProductCode() {
        return serviceProductCode;
    }

    public void setServiceProductCode(String serviceProductCode) {
        this.serviceProductCode = serviceProductCode;
    }
}

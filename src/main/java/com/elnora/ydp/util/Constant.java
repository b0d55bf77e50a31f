/*
 * Constants shared across the app: string keys for settings, header, domain, organization, login
 * and permission data, relative page paths, login type codes, report key suffixes, and the
 * broadcast action and extra key for scanned barcodes.
 */
package com.elnora.ydp.util;

public class Constant {
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_SETTINGS_VIDEO_NETWORK = "video_network";



    public static final String KEY_HEADER = "header";
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_IP = "ip";
    public static final String KEY_ORGANIZATION_RESULT = "organizationResult";
    public static final String KEY_LOGIN_RESULT = "loginResult";
    public static final String KEY_LOGIN_PHONE = "loginPhone";
    public static final String KEY_LOGIN_PASSWORD = "loginPassword";
    public static final String KEY_ADMIN_INFO_RESULT = "admininfoResult";
    public static final String KEY_ROLE_PERMISSIONS = "rolePermissions";// 账户权限列表
    public static final String PRINT_MODEL_NAME = "printModelName";
    public static final String PRINT_MODEL_SIZE = "printModelSize";

    public static final String URL_MESSAGE_LIST = "/pages/message/list";
    public static final String URL_ACCOUNT_LIST_PREFIX = "/manage/pages/accountList/index";
    /**
     * Built on the prefix with three flags set to 1, so code that matches on the prefix also
     * matches this full URL.
     */
    public static final String URL_ACCOUNT_LIST = URL_ACCOUNT_LIST_PREFIX + "?isSupportDH=1&isSupportGH=1&isSupportSJ=1";
    public static final String URL_FIND_PASSWORD = "/pages/forgetpassword/index";

    /**
     * 登录方式 1.密码登录
     */
    public static final int TYPE_LOGIN_PASSWORD = 1;
    /**
     * 登录方式 2.验证码登录
     */
    public static final int TYPE_LOGIN_VERIFY_CODE = 2;



    /**
     * Both suffixes begin with an underscore so they can be joined onto another string.
     */
    public static final String REPORT_FILTER = "_filter";
    public static final String REPORT_DATE = "_date";



    /**
     * 条形码接收action
     */
    public static final String BARCODE_ACTION = "com.elnora.ACTION_DECODE_DATA";
    /**
     * 条形码extra key
     */
    public static final String BARCODE_EXTRA_KEY = "IR77_BARCODE";
}

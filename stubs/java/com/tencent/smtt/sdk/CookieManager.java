/*
 * Stand-in for the X5 browser's CookieManager (com.tencent.smtt.sdk). A plain stand-in: the X5 web
 * view is the platform WebView here, so cookies are handed on to android.webkit.CookieManager. A url
 * given as a bare ".domain" sets the cookie for every host of that domain.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager sInstance;

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void setCookie(String url, String value) {
        if (url.startsWith(".")) {
            value = value + "; Domain=" + url;
            url = "https://" + url.substring(1);
        }
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
}

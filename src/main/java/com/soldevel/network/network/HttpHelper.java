package com.soldevel.network.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * RetrofitFactory 用到的网络配置：系统默认的 SSL 与主机名校验、持久化 Cookie、响应缓存。
 * 由 Application 调用 init 传入 Context。
 */
public class HttpHelper {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static Context sContext;
    private static PersistentCookieJar sCookieJar;
    private static Cache sCache;

    private HttpHelper() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * OkHttp 的主机名校验，即 Android 平台 HttpsURLConnection 的默认校验
     */
    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    public static synchronized PersistentCookieJar getCookieJar() {
        if (sCookieJar == null && sContext != null) {
            sCookieJar = new PersistentCookieJar(sContext);
        }
        return sCookieJar;
    }

    public static synchronized Cache getHttpCache() {
        if (sCache == null && sContext != null) {
            sCache = new Cache(new File(sContext.getCacheDir(), "http"), CACHE_SIZE);
        }
        return sCache;
    }

    static boolean isNetworkAvailable() {
        ConnectivityManager manager = sContext == null ? null : (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

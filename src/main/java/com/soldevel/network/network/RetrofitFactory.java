/*
 * Builds Retrofit instances on OkHttp clients that share one setup: timeouts, connection retry,
 * HttpHelper's SSL and hostname settings, a persistent cookie jar when present, a cache with its
 * two interceptors, and an Accept-Language header on each request. Bodies are converted with the
 * shared Jackson ObjectMapper, and calls can return RxJava2 types. The no-argument create keeps
 * one lazily built default instance and its client in static fields. The overloads that take a URL
 * build a fresh client and Retrofit on every call and leave the static ones untouched.
 */
package com.soldevel.network.network;

import com.soldevel.network.util.JacksonEngine;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.elnora.ydh.hybrid.utils.SharedPrefUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitFactory {

    /**
     * Both fields are volatile so that the double-checked locking in create() publishes fully
     * built objects to other threads.
     */
    private static volatile Retrofit retrofit;
    private static volatile OkHttpClient httpClient;

    public static Retrofit create() {
        if (retrofit == null) {
            synchronized (RetrofitFactory.class) {
                if (retrofit == null) {
                    // Uses 10 s to connect and 30 s to read and write; the client is stored in the
                    // field so getHttpClient returns the same one the default Retrofit uses.
                    httpClient = createHttpClient(10, 30, 30);
                    retrofit = createRetrofit("https://app-server.example/api/", httpClient);
                }
            }
        }
        return retrofit;
    }

    /**
     * Calls create() when nothing is built yet, so the first call here also sets up the default
     * Retrofit.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            create();
        }
        return httpClient;
    }

    public static Retrofit create(String url) {
        return createRetrofit(url, 10, 30, 30);
    }

    public static Retrofit create(String url, int connectTimeOutSecond, int readTimeOutSecond, int writeTimeOutSecond) {
        return createRetrofit(url, connectTimeOutSecond, readTimeOutSecond, writeTimeOutSecond);
    }

    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in a slash, so url must end with
     * one.
     */
    private static Retrofit createRetrofit(String url, int connectTimeOutSecond, int readTimeOutSecond, int writeTimeOutSecond) {
        OkHttpClient httpClient = createHttpClient(connectTimeOutSecond, readTimeOutSecond, writeTimeOutSecond);
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(JacksonConverterFactory.create(JacksonEngine.getObjectMapper()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static Retrofit createRetrofit(String url,OkHttpClient httpClient) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(JacksonConverterFactory.create(JacksonEngine.getObjectMapper()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient createHttpClient(int connectTimeOutSecond, int readTimeOutSecond, int writeTimeOutSecond) {
        //define timeout
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeOutSecond, TimeUnit.SECONDS)
                .readTimeout(readTimeOutSecond, TimeUnit.SECONDS)
                .writeTimeout(writeTimeOutSecond, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(HttpHelper.getSSLSocketFactory())// support https
                .hostnameVerifier(HttpHelper.getHostnameVerifier());
        //add cookie jar
        PersistentCookieJar cookieJar = HttpHelper.getCookieJar();
        if (cookieJar != null) {
            clientBuilder.cookieJar(cookieJar);
        }
        // setting cache
        Cache cache = HttpHelper.getHttpCache();
        // Set even when getHttpCache returns null, and OkHttp treats a null cache as no caching.
        clientBuilder.cache(cache);
        //add interceptor
        clientBuilder.addInterceptor(new HttpRequestCacheInterceptor());
        // The request interceptor is an application interceptor that runs once per call, while the
        // response one is a network interceptor that sees only responses actually fetched from the
        // network.
        clientBuilder.addNetworkInterceptor(new HttpResponseCacheInterceptor());
        // add Accept-Language
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request requestOrig = chain.request();
                // Read on each request, so a language change in the preferences applies to the
                // next call without rebuilding the client; when unset, the device locale is used,
                // so en_US becomes en-US.
                String appLanguage = SharedPrefUtils.getInstance(HttpHelper.getContext()).getAppLanguage();
                if (appLanguage == null || appLanguage.isEmpty()) {
                    appLanguage = Locale.getDefault().toString().replace("_", "-");
                }
                Request requestNew = requestOrig.newBuilder()
                        .header("Accept-Language", appLanguage)
                        .build();
                return chain.proceed(requestNew);
            }
        });

        return clientBuilder.build();
    }

}

package com.elnora.ydp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnora.ydp.web.interaction.HybridPlugin;
import com.soldevel.common.util.MMKVHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared test set-up.
 */
public final class TestSupport {

    /** The stand-in server's seeded session (user demo). */
    public static final String LOGIN_RESULT =
            "{\"jwtToken\":\"demo-jwt-0001\",\"userName\":\"demo\",\"dbid\":1001,\"login\":true}";

    private TestSupport() {
    }

    /**
     * A host screen (MainActivity, WebActivity, PayActivity…) built and resumed with the demo
     * session stored and consent given, with the page's web view and the objects it exposes.
     */
    public static final class Page<A extends Activity> {
        public final ActivityController<A> controller;
        public final A activity;
        public final WebView webView;

        Page(ActivityController<A> controller) {
            this.controller = controller;
            activity = controller.get();
            ShadowLooper.idleMainLooper();
            webView = findWebView(activity.getWindow().getDecorView());
        }

        /** The bridge object the page calls as window.suite. */
        public HybridPlugin suite() {
            return (HybridPlugin) shadowOf(webView).getJavascriptInterface("suite");
        }

        /** The last script the app ran in the page (a JS callback), after pending main-thread work. */
        public String lastJs() {
            ShadowLooper.idleMainLooper();
            return shadowOf(webView).getLastEvaluatedJavascript();
        }
    }

    public static <A extends Activity> Page<A> openPage(Class<A> host, Intent intent) {
        MyApplication.agreePrivacy();
        MMKVHelper.putString("loginResult", LOGIN_RESULT);
        Intent start = intent == null ? new Intent(RuntimeEnvironment.getApplication(), host) : intent;
        return new Page<>(Robolectric.buildActivity(host, start).setup());
    }

    /**
     * FileProvider caches its roots per authority in a static map, and each Robolectric test has
     * its own temporary directories: a test that shares files must start without the last test's roots.
     */
    public static void clearFileProviderCache() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Waits up to 5 s for work on other threads (the server stand-in, io schedulers) to make done true,
     * running the main looper and its clock along; fails if it never does.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The first web view in a view tree, null without one.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = findWebView(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }
}

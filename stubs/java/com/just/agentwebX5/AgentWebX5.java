/*
 * Stand-in for AgentWebX5 (com.just.agentwebX5, a web-view wrapper library that no registry serves):
 * a small working replacement for the builder chain and getters the app calls. It creates the X5
 * web view (the platform WebView here) inside the given parent, applies the settings and clients,
 * loads the page, exposes bridge objects and calls page functions. The indicator, notify icon,
 * open-other-page, unknown-scheme, download, event-handler and security options are accepted and
 * not acted on.
 */
package com.just.agentwebX5;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class AgentWebX5 {

    private final WebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AgentWebX5(Builder builder) {
        mWebView = new WebView(builder.fragment.getActivity());
        if (builder.webSettings != null) {
            builder.webSettings.toSetting(mWebView);
        }
        if (builder.webViewClient != null) {
            mWebView.setWebViewClient(builder.webViewClient);
        }
        if (builder.webChromeClient != null) {
            mWebView.setWebChromeClient(builder.webChromeClient);
        }
        builder.parent.addView(mWebView, builder.layoutParams);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public Loader getLoader() {
        return new Loader();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return new JsEntraceAccess();
    }

    /**
     * Runs on the main thread, where the web view lives: at once there, else posted.
     */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public enum SecurityType {
        strict
    }

    /**
     * Applies the page's settings to a new web view.
     */
    public interface WebSettings {
        void toSetting(WebView webView);
    }

    public interface PermissionInterceptor {
    }

    public interface DownLoadResultListener {
    }

    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebSettings webSettings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setIndicatorColorWithHeight(int color, int heightDp) {
            return this;
        }

        public Builder setWebSettings(WebSettings webSettings) {
            this.webSettings = webSettings;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            return this;
        }

        public Builder setNotifyIcon(int icon) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownScheme() {
            return this;
        }

        public Builder openParallelDownload() {
            return this;
        }

        public Builder setEventHanadler(IEventHandler eventHandler) {
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        public Builder addDownLoadResultListener(DownLoadResultListener listener) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWebX5(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWebX5 agentWeb;

        PreAgentWeb(AgentWebX5 agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /**
         * Loads the page; an empty url leaves the view blank.
         */
        public AgentWebX5 go(String url) {
            if (!TextUtils.isEmpty(url)) {
                agentWeb.getLoader().loadUrl(url);
            }
            return agentWeb;
        }
    }

    public class Loader {
        public void loadUrl(String url) {
            onMain(() -> mWebView.loadUrl(url));
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            mWebView.onResume();
        }

        public void onPause() {
            mWebView.onPause();
        }

        public void onDestroy() {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    public class WebCreator {
        public WebView get() {
            return mWebView;
        }
    }

    public class JsInterfaceHolder {
        /**
         * The page reaches obj as the global name; its @JavascriptInterface methods are callable.
         */
        public void addJavaObject(String name, Object obj) {
            onMain(() -> mWebView.addJavascriptInterface(obj, name));
        }
    }

    public class JsEntraceAccess {
        public void quickCallJs(String method, String... params) {
            quickCallJs(method, null, params);
        }

        /**
         * Runs method(params…) in the page, each param as a JavaScript string; the function's
         * return value reaches callback.
         */
        public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
            StringBuilder script = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append(JSONObject.quote(params[i])
                        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029"));
            }
            script.append(')');
            onMain(() -> mWebView.evaluateJavascript(script.toString(), callback));
        }
    }
}

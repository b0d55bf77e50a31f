/*
 * Base for web page fragments that tracks whether the fragment is really visible to the user. It
 * also forwards pause, resume and destroy to the AgentWebX5 once a subclass has built it.
 * Visibility is recomputed from resume state, hidden state and the user-visible hint whenever any
 * of them changes. dispatchUserVisible() turns that into a lazyLoad() call only on a change to
 * visible.
 */
package com.elnora.ydp.web;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.elnora.ydp.AppFragment;
import com.just.agentwebX5.AgentWebX5;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页 Fragment 基类：子类在 onVisible(true) 中用下面的客户端、设置与 getUrl() 建出 mAgentWebX5；
 * 每次变为可见时先 onVisible(是否首次) 再 lazyLoad(是否首次)；暂停、恢复、销毁转给网页。
 */
public abstract class WebFragment extends AppFragment {

    protected AgentWebX5 mAgentWebX5;
    protected WebViewClient mWebViewClient = new WebViewClient();
    protected WebChromeClient mWebChromeClient = new WebChromeClient();
    protected AgentWebX5.PermissionInterceptor mPermissionInterceptor;
    protected AgentWebX5.DownLoadResultListener mDownLoadResultListener;
    /**
     * 页面地址是否已加载
     */
    protected boolean mUrlLoaded = false;
    /**
     * 当前是否对用户可见
     */
    protected boolean mUserVisible = false;
    private boolean mFirstLazyLoad = true;

    protected String getUrl() {
        Bundle bundle = getArguments();
        // Returns null when no arguments were set or the "url_key" entry is missing.
        return bundle == null ? null : bundle.getString("url_key");
    }

    /**
     * 页面需要 JavaScript 与 DOM Storage
     */
    protected AgentWebX5.WebSettings getSettings() {
        return webView -> {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        };
    }

    /**
     * @param isFirstVisible 是否第一次可见
     */
    public void lazyLoad(boolean isFirstVisible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchUserVisible(getUserVisibleHint() && !isHidden());
        if (mAgentWebX5 != null) {
            mAgentWebX5.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the fragment is marked invisible on pause, the next resume counts as a change to
        // visible, so lazyLoad(false) runs again on each return to the page.
        dispatchUserVisible(false);
        if (mAgentWebX5 != null) {
            mAgentWebX5.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchUserVisible(!hidden && isResumed() && getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisible(isVisibleToUser && isResumed() && !isHidden());
    }

    @Override
    public void onDestroy() {
        // Null until a subclass builds it; the web lifecycle is destroyed before the fragment's
        // own onDestroy().
        if (mAgentWebX5 != null) {
            mAgentWebX5.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 与 AppFragment 相同的可见条件；AppFragment 已先回调 onVisible
     */
    private void dispatchUserVisible(boolean visible) {
        // Repeated reports of the same state are ignored; for example, if onResume() and
        // setUserVisibleHint(true) both report visible, lazyLoad() is called once.
        if (visible == mUserVisible) {
            return;
        }
        mUserVisible = visible;
        if (visible) {
            // Passes true only the first time; the flag is cleared afterwards, so every later call
            // gets false.
            lazyLoad(mFirstLazyLoad);
            mFirstLazyLoad = false;
        }
    }
}

/*
 * Shows an agreement or policy web page under a title bar. start() puts the page URL and the title
 * into the intent, and getTitleText() returns that title. init() builds a WebView in code, adds it
 * to the layout's container so it fills it, and loads the URL. The WebView is kept in a field so
 * onDestroy() can release it.
 */
package com.elnora.ydp.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldevel.common.mvp.MvpPresenter;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 服务协议、隐私政策页：标题栏下显示协议网页
 */
public class PrivacyAndServiceActivity extends AppActivity {

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private WebView mWebView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyAndServiceActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setLeftImage(R.drawable.common_ic_back);
        // Created in code rather than in the layout, so it only appears once it is added to the
        // container below.
        mWebView = new WebView(this);
        ViewGroup container = findViewById(R.id.container);
        container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }
}

/*
 * Holds the home YdpWebFragment as a child and tells callers whether to reload after an account
 * switch. The flag is copied from HybridPlugin on each resume and cleared there, so only the first
 * resume after a switch reports a refresh.
 */
package com.elnora.ydp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnora.ydp.web.YdpWebFragment;
import com.elnora.ydp.web.interaction.HybridPlugin;

/**
 * 主页的标签页容器，首页网页是它的子页面
 */
public class MainFragment extends AppFragment {

    private static final String KEY_URL = "url_key";
    private static final String TAG_HOME = "home";

    private YdpWebFragment mWebFragment;
    private boolean mRefresh;

    public static MainFragment newInstance(String homeUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, homeUrl);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // After recreation the child manager restores the web fragment under its tag, so a new one
        // is added only when it is missing.
        mWebFragment = (YdpWebFragment) fragmentManager.findFragmentByTag(TAG_HOME);
        if (mWebFragment == null) {
            // Relies on the arguments set by newInstance; a MainFragment made without it has none.
            mWebFragment = YdpWebFragment.newInstance(0, TAG_HOME, getArguments().getString(KEY_URL));
            fragmentManager.beginTransaction().add(R.id.main_web_container, mWebFragment, TAG_HOME).commit();
        }
    }

    public YdpWebFragment getWebFragment() {
        return mWebFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 账号助手切换账号（suite.switchAccount）后回到主页：标签页在随后的 onResume 中按新账号重新加载
        mRefresh = HybridPlugin.isFromAccountAssistant;
        // Cleared at once, so isRefresh stays true only until the next resume of this fragment.
        HybridPlugin.isFromAccountAssistant = false;
    }

    /**
     * 标签页恢复时是否重新加载
     */
    public boolean isRefresh() {
        return mRefresh;
    }
}

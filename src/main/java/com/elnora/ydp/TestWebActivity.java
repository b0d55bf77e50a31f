/*
 * Debug screen that loads the bridge test page into a BridgeFragment in the shared container
 * layout.
 */
package com.elnora.ydp;

import android.os.Bundle;

import com.soldevel.common.mvp.MvpPresenter;
import com.elnora.ydp.web.BridgeFragment;

/**
 * 调试页的 JS 交互测试：BridgeFragment 中的测试网页与页面下方的调用按钮
 */
public class TestWebActivity extends AppActivity {

    private static final String TEST_URL = "https://suite.app-host.example/pages/bridge/index";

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
        // Only on first creation; after recreation the fragment manager restores the
        // BridgeFragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BridgeFragment.newInstance(0, "bridge", TEST_URL)).commit();
        }
    }
}

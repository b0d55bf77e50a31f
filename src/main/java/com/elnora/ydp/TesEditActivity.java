/*
 * Debug screen with a single input field, a title and a back icon.
 */
package com.elnora.ydp;

import android.os.Bundle;

import com.soldevel.common.mvp.MvpPresenter;

/**
 * 调试页的输入测试：一个输入框
 */
public class TesEditActivity extends AppActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.title_edit_test);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tes_edit;
    }

    @Override
    protected MvpPresenter initPresenter() {
        // No presenter, as the screen has no logic of its own.
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setLeftImage(R.drawable.common_ic_back);
    }
}

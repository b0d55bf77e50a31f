/*
 * Base fragment that inflates and binds its layout before init, and folds the resume/pause, hidden
 * and user-visible-hint signals into one visibility state. Each signal recomputes that state from
 * all three inputs and hands it to dispatchVisible, which only calls back on a change. A
 * permission result reaches onPermissionGranted only when every result is granted.
 */
package com.elnora.ydp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：加载 getLayoutId() 并用 ButterKnife 绑定后调用 init()；
 * 可见性变化（resume/pause、show/hide、setUserVisibleHint）转为 onVisible(是否首次) / onInvisible()。
 */
public abstract class AppFragment extends Fragment {

    protected View mRootView;
    private Unbinder mUnbinder;
    /**
     * Last visibility reported to the subclass, compared in dispatchVisible so each change is
     * reported once.
     */
    private boolean mVisible = false;
    /**
     * Stays true until the first onVisible call, so isFirst is true only once per instance, even
     * when the view is created again.
     */
    private boolean mFirstVisible = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Binding runs before init(), so a subclass can use its bound views there, and
        // onDestroyView releases them.
        mUnbinder = ButterKnife.bind(this, mRootView);
        init();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    public void onResume() {
        super.onResume();
        // Visible only when the pager hint and the hidden state both allow it, e.g. a resumed but
        // hidden fragment stays invisible.
        dispatchVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isResumed() keeps a show before onResume from being reported, because onResume repeats
        // the check itself.
        dispatchVisible(!hidden && isResumed() && getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the fragment is resumed is stored and then applied by onResume.
        dispatchVisible(isVisibleToUser && isResumed() && !isHidden());
    }

    private void dispatchVisible(boolean visible) {
        // Repeated states are dropped, e.g. onPause followed by setUserVisibleHint(false) gives a
        // single onInvisible.
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            onVisible(mFirstVisible);
            mFirstVisible = false;
        } else {
            onInvisible();
        }
    }

    /**
     * @param isFirst 是否第一次可见
     */
    protected void onVisible(boolean isFirst) {
    }

    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 只解绑一次
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result returns without a callback, and the length check below also skips the
        // empty result array sent when the request is interrupted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            onPermissionGranted(requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
    }
}

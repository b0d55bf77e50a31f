/*
 * Watches a set of EditTexts and, after every text change, asks a listener whether the main view
 * should be enabled, then applies that answer. The Builder fills the helper's fields. build()
 * registers the helper as the text watcher on every added field and computes the first state at
 * once, so the main view is correct before any typing.
 */
package com.soldevel.common.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听一组输入框，内容变化时由监听器判断主按钮（如登录）是否可用
 */
public class InputTextHelper implements TextWatcher {

    private final List<EditText> mViewSet = new ArrayList<>();
    private View mMainView;
    private OnInputTextListener mListener;

    private InputTextHelper() {
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    private void notifyChanged() {
        // With no listener, the main view is always enabled.
        boolean enabled = mListener == null || mListener.onInputChange(this);
        if (mMainView != null) {
            mMainView.setEnabled(enabled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only this after-change hook reacts, once per edit, when the new text is final.
     */
    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public interface OnInputTextListener {
        /**
         * @return 主按钮是否可用
         */
        boolean onInputChange(InputTextHelper helper);
    }

    public static class Builder {
        private final InputTextHelper helper = new InputTextHelper();

        public Builder addView(EditText view) {
            helper.mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            helper.mMainView = view;
            return this;
        }

        public Builder setListener(OnInputTextListener listener) {
            helper.mListener = listener;
            return this;
        }

        /**
         * setMain and setListener must come before build, because build evaluates the initial
         * state right away. A field added after build is stored but never watched.
         */
        public InputTextHelper build() {
            for (EditText view : helper.mViewSet) {
                view.addTextChangedListener(helper);
            }
            helper.notifyChanged();
            return helper;
        }
    }
}

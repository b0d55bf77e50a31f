/*
 * Loading dialog that can be cancelled with the back key but not by touching outside, with an
 * optional tip line set just before it is shown.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;

/**
 * 加载中弹窗，可带提示文字
 */
public class LoadingDialog extends BaseDialog {

    private final TextView tipsView;

    public LoadingDialog(Builder builder) {
        super(builder.context);
        // Found after super() has already set the loading layout.
        tipsView = findViewById(R.id.tipsView);
        setCancelableType(CANCELABLE_NO_OUTSIDE);
    }

    /**
     * 显示并带提示文字，空文字时隐藏提示
     */
    public void show(String tips) {
        tipsView.setText(tips);
        // Null or empty tips hide the line.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_loading;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}

/*
 * A loading dialog built from a fresh LoadingDialog builder, with a setter for its tip text.
 */
package com.elnora.ydp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydp.R;
import com.soldevel.common.dialog.LoadingDialog;

/**
 * 进度弹窗（上传中等）：加载中弹窗，提示文字由 setMessage 设置
 */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Context context) {
        super(new LoadingDialog.Builder(context));
    }

    public void setMessage(String message) {
        TextView tipsView = findViewById(R.id.tipsView);
        tipsView.setText(message);
        // Empty or null text hides the tip view instead of leaving a blank line.
        tipsView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}

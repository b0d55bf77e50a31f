/*
 * Shows title and message text with one or two buttons, using the common_dialog_tips layout
 * returned by getLayoutId. Both constructors fill the texts through init and then wire buttons
 * through bind. The one-button form hides the cancel button and its divider and sets how the
 * dialog may be dismissed; the two-button form leaves the base class settings as they are.
 */
package com.elnora.ydh.hybrid.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.common.R;
import com.soldevel.common.dialog.BaseDialog;

/**
 * 权限说明弹窗：标题、说明，以及一个或两个按钮；点击按钮先关闭弹窗再回调
 */
public class PermissionDialog extends BaseDialog {

    /**
     * 两个按钮：左侧（取消）与右侧（去设置 / 确定）
     */
    public PermissionDialog(Activity act, String title, String content, String leftText,
                            View.OnClickListener leftClick, String rightText, View.OnClickListener rightClick) {
        super(act);
        init(title, content);
        bind(R.id.cancelView, leftText, leftClick);
        bind(R.id.confirmView, rightText, rightClick);
    }

    /**
     * 一个按钮的告知弹窗
     *
     * @param cancelable             能否按返回键关闭
     * @param canceledOnTouchOutside 能否点击外部关闭
     */
    public PermissionDialog(Activity act, String title, String content, String buttonText,
                            View.OnClickListener click, boolean cancelable, boolean canceledOnTouchOutside) {
        super(act);
        init(title, content);
        findViewById(R.id.cancelView).setVisibility(View.GONE);
        // The divider goes with the cancel button so the confirm button stands alone.
        findViewById(R.id.tv_btn_line).setVisibility(View.GONE);
        bind(R.id.confirmView, buttonText, click);
        // Controls whether the back key can close the dialog; the next line controls whether a tap
        // outside can close it.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void init(String title, String content) {
        ((TextView) findViewById(R.id.titleView)).setText(title);
        ((TextView) findViewById(R.id.msgView)).setText(content);
    }

    private void bind(int id, String text, View.OnClickListener click) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            // click is called without a null check, so every bound button needs a listener; it
            // runs after the dialog is already dismissed.
            click.onClick(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_tips;
    }

}

/*
 * Builds a two-button prompt on the shared tips layout, relabelling its cancel button as web
 * payment and its confirm button as install. Each button dismisses the dialog first and then calls
 * the matching listener method, so the listener can open another page or dialog while this one is
 * already closed. With no listener set, both buttons only dismiss.
 */
package com.elnora.ydp.widget;

import android.content.Context;
import android.widget.TextView;

import com.elnora.ydp.R;
import com.soldevel.common.dialog.BaseDialog;

/**
 * 未安装招商银行 App 时的提示：网页支付，或去应用市场安装
 */
public class CMBTipsDialog extends BaseDialog {

    public CMBTipsDialog(Builder builder) {
        super(builder.context);
        ((TextView) findViewById(R.id.titleView)).setText(R.string.cmb_tips_title);
        ((TextView) findViewById(R.id.msgView)).setText(R.string.cmb_tips_message);
        // The layout's cancel and confirm views are reused; the local names give their new roles.
        TextView h5PayView = findViewById(R.id.cancelView);
        TextView installView = findViewById(R.id.confirmView);
        h5PayView.setText(R.string.cmb_tips_h5_pay);
        installView.setText(R.string.cmb_tips_install);
        h5PayView.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.h5Pay();
            }
        });
        installView.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.gotoInstall();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_tips;
    }

    public interface OnCMBPayListener {
        void h5Pay();

        void gotoInstall();
    }

    /**
     * Holds the context and the optional listener until build().
     */
    public static class Builder {
        private final Context context;
        private OnCMBPayListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnCMBPayListener(OnCMBPayListener listener) {
            this.listener = listener;
            return this;
        }

        public CMBTipsDialog build() {
            return new CMBTipsDialog(this);
        }
    }
}

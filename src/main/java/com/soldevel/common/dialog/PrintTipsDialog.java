/*
 * Two-button tips dialog configured entirely through its Builder: the constructor applies the
 * title, message, cancel type and click listener. Both buttons go through dispatchClick(), which
 * dismisses the dialog and then calls onPositive() for the confirm view and onNegative() for the
 * cancel view.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.widget.TextView;

import com.soldevel.common.R;

/**
 * 打印提示弹窗：标题、内容与取消/确定两个按钮
 */
public class PrintTipsDialog extends BaseDialog {

    private final OnDialogClickListener onDialogClickListener;

    public PrintTipsDialog(Builder builder) {
        super(builder.context);
        // Copied from the builder so both click lambdas share one listener, which may be null.
        onDialogClickListener = builder.onDialogClickListener;
        TextView titleView = findViewById(R.id.titleView);
        TextView msgView = findViewById(R.id.msgView);
        titleView.setText(builder.title);
        msgView.setText(builder.message);
        findViewById(R.id.confirmView).setOnClickListener(v -> dispatchClick(v, onDialogClickListener));
        findViewById(R.id.cancelView).setOnClickListener(v -> dispatchClick(v, onDialogClickListener));
        // The builder's default of 0 leaves the dialog cancellable by back key and by outside
        // touch.
        setCancelableType(builder.cancelableType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_tips;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Bit flags from BaseDialog's CANCELABLE constants; setCancelableType() gives the
         * combinations.
         */
        private int cancelableType;
        private OnDialogClickListener onDialogClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelableType(int cancelableType) {
            this.cancelableType = cancelableType;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.onDialogClickListener = listener;
            return this;
        }

        public PrintTipsDialog build() {
            return new PrintTipsDialog(this);
        }
    }
}

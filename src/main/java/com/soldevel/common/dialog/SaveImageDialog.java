/*
 * A bottom-anchored dialog whose confirm and cancel buttons both report to one click listener. The
 * Builder collects the context, cancelable type and listener, and build() hands the builder itself
 * to the constructor. The three overridden hooks give the base dialog its layout, bottom gravity
 * and slide animation.
 */
package com.soldevel.common.dialog;

import android.content.Context;
import android.view.Gravity;

import com.soldevel.common.R;

/**
 * 底部弹出的“保存图片”选项
 */
public class SaveImageDialog extends BaseDialog {

    private final OnDialogClickListener onDialogClickListener;

    public SaveImageDialog(Builder builder) {
        super(builder.context);
        onDialogClickListener = builder.onDialogClickListener;
        // Both buttons go through dispatchClick with the clicked view, so one listener tells
        // confirm from cancel by that view. The listener may be null if the builder never set one.
        findViewById(R.id.confirmView).setOnClickListener(v -> dispatchClick(v, onDialogClickListener));
        findViewById(R.id.cancelView).setOnClickListener(v -> dispatchClick(v, onDialogClickListener));
        setCancelableType(builder.cancelableType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_save_image;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.common_dialog_bottom_anim;
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 unless setCancelableType is called before build().
         */
        private int cancelableType;
        private OnDialogClickListener onDialogClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelableType(int cancelableType) {
            this.cancelableType = cancelableType;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.onDialogClickListener = listener;
            return this;
        }

        public SaveImageDialog build() {
            return new SaveImageDialog(this);
        }
    }
}

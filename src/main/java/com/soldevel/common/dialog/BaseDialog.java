/*
 * Base dialog that sets its content and window in the constructor. initContent() sets the layout
 * from getLayoutId() and clears the window background. It then applies getGravity(),
 * getAnimationStyle(), full width and wrapped height. Subclasses bind views in their own
 * constructors after super() returns, choose how the dialog may be cancelled with
 * setCancelableType(), and route two-button clicks through dispatchClick().
 */
package com.soldevel.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.soldevel.common.R;

/**
 * 弹窗基类：构造时即加载 getLayoutId() 的内容，子类构造中可直接 findViewById。
 */
public abstract class BaseDialog extends Dialog {

    /**
     * 不能点击外部取消
     */
    public static final int CANCELABLE_NO_OUTSIDE = 1;
    /**
     * 不能按返回键取消
     */
    public static final int CANCELABLE_NO_BACK = 2;

    protected Context mContext;
    // 是否隐藏虚拟按键(默认显示)
    protected boolean isHiddenNavigation = false;

    public BaseDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // getLayoutId(), getGravity() and getAnimationStyle() are called here, before the subclass
        // constructor body runs, so their overrides must not depend on subclass fields.
        initContent();
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initContent();
    }

    private void initContent() {
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(getGravity());
            window.setWindowAnimations(getAnimationStyle());
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 取消方式，按位组合 {@link #CANCELABLE_NO_OUTSIDE} 与 {@link #CANCELABLE_NO_BACK}；0 为两者都可取消，3 为都不可
     */
    public void setCancelableType(int cancelableType) {
        // Traced: 0 cancels by back key and by outside touch, 1 cancels by back key only, and 2 or
        // 3 cancels by neither, since the back bit also blocks outside touch.
        setCancelable((cancelableType & CANCELABLE_NO_BACK) == 0);
        setCanceledOnTouchOutside((cancelableType & (CANCELABLE_NO_OUTSIDE | CANCELABLE_NO_BACK)) == 0);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Applied after super.show(), and only if isHiddenNavigation was set before this call.
        if (isHiddenNavigation && window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 关闭弹窗，再按点击的是否为 confirmView 回调 onPositive 或 onNegative
     */
    protected void dispatchClick(View view, OnDialogClickListener listener) {
        // Dismissed before the callback, so a listener that opens another dialog does not stack it
        // on this one.
        dismiss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.confirmView) {
            listener.onPositive();
        } else {
            listener.onNegative();
        }
    }

    protected abstract int getLayoutId();

    /**
     * 弹窗位置，默认居中
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 弹窗动画，默认居中缩放
     */
    protected int getAnimationStyle() {
        return R.style.common_dialog_center_anim;
    }

    public interface OnDialogClickListener {
        void onPositive();

        void onNegative();
    }
}

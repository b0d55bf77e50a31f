/*
 * Keeps a view clear of the soft keyboard by listening to global layout passes on the window's
 * decor view and raising the view's bottom padding by the keyboard height plus an offset. The
 * constructor records the original padding. enable sets the soft input mode, stores an optional
 * view to resize and an optional view to hide, and registers the listener once. disable puts the
 * recorded padding back, and cancel unregisters the listener. Each layout pass compares the
 * visible frame with the first height it saw to tell whether the keyboard is showing.
 */
package com.elnora.ydp.util;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;

public class FitsKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "FitsKeyboard";

    View scaleView;
    View goneView;

    /**
     * Resizes the window for the keyboard and starts with the keyboard hidden; it is public so a
     * caller can change it before enable.
     */
    public int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    private View mDecorView;
    private View mView;
    private View mChildView;
    private View mContentView;


    private Window mWindow;
    /**
     * Set by enable and cleared by cancel, so the listener is registered at most once.
     */
    private boolean mIsAddListener;


    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;


    /**
     * The padding captured here is the baseline that disable restores. A null view leaves all four
     * values at 0, and the window's content frame is padded instead.
     */
    public FitsKeyboard(View view, Window window) {
        mView = view;
        mWindow = window;
        mDecorView = window.getDecorView();
        // With a null view, the window's android.R.id.content frame is the view that gets padded.
        mChildView = view != null ? view : mDecorView.findViewById(android.R.id.content);
        if (view != null) {
            mPaddingLeft = view.getPaddingLeft();
            // Left is read from view and the rest from mChildView, which is the same object in
            // this branch.
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        CommonLogger.d(TAG, "FitsKeyboard: mPaddingBottom=" + mPaddingBottom);
        mContentView = mChildView;
        // The default extra gap above the keyboard comes from the common_dp_30 dimension.
        offsetHeight = MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.common_dp_30);
    }

    /**
     * Same as the other constructor, but the caller gives the extra gap in pixels.
     */
    public FitsKeyboard(View view, Window window, int offsetHeight) {
        mView = view;
        mWindow = window;
        mDecorView = window.getDecorView();
        mChildView = view != null ? view : mDecorView.findViewById(android.R.id.content);
        if (view != null) {
            mPaddingLeft = view.getPaddingLeft();
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        CommonLogger.d(TAG, "FitsKeyboard: mPaddingBottom=" + mPaddingBottom);
        mContentView = mChildView;
        this.offsetHeight = offsetHeight;
    }


    private final int offsetHeight;

    public void enable(View scaleView, View goneView) {
        this.scaleView = scaleView;
        this.goneView = goneView;
        // Below KitKat nothing happens: no mode is set and no listener is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWindow.setSoftInputMode(keyboardMode);
            if (!mIsAddListener) {
                mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                mIsAddListener = true;
            }
        }
    }

    /**
     * Only restores padding and leaves the listener registered, so the next layout pass can pad
     * the view again. It does nothing unless enable registered the listener.
     */
    public void disable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mIsAddListener) {
                if (mChildView != null) {
                    mContentView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
                } else {
                    mContentView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), mView.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Leaves the current padding as it is. disable does nothing once this has cleared
     * mIsAddListener, so padding has to be restored before cancel.
     */
    public void cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mIsAddListener) {
                mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIsAddListener = false;
            }
        }
    }

    /**
     * True if the view or one of its direct children fits system windows. Only DrawerLayout
     * children are searched one level deeper.
     */
    public static boolean checkFitsSystemWindows(View view) {
        if (view == null) return false;
        if (view.getFitsSystemWindows()) {
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);

                if (child instanceof DrawerLayout && checkFitsSystemWindows(child)) {
                    return true;
                }
                if (child.getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }

    private int mTempKeyboardHeight;

    /**
     * Visible frame height from the first layout pass, used as the keyboard-hidden baseline; if
     * the keyboard is already open then, later changes are measured from that state.
     */
    int windowHeight = 0;//窗口高度
    int lastSoftKeyBoardHeight = 0;//上一次监听到的软键盘的高度。

    @Override
    public void onGlobalLayout() {
        //获取DecorView的可见区域
        Rect r = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(r);
        // Content height 2000 and visible bottom 1200 give 800. A value of 0 or less is treated as
        // no keyboard below.
        int keyboardHeight = mContentView.getHeight() - r.bottom;

        if (windowHeight == 0) windowHeight = r.height();

        // A baseline of 2200 and a visible height of 1400 give 800.
        int curKeyBoardHeight = windowHeight - r.height();
        if (curKeyBoardHeight != lastSoftKeyBoardHeight) {//当前软件盘的高度与之前高度不一样，则表示软件盘显示或隐藏了

            lastSoftKeyBoardHeight = curKeyBoardHeight;

            if (scaleView != null) {
                // The view is app_dp_92 tall while the keyboard is hidden and app_dp_53 while it
                // shows. The keyboard counts as showing whenever the visible height is below the
                // baseline.
                int scaleViewHeight = scaleView.getContext().getResources().getDimensionPixelOffset(R.dimen.app_dp_92);
                if (windowHeight > r.height()) {//当前表示键盘在显示
                    scaleViewHeight = scaleView.getContext().getResources().getDimensionPixelOffset(R.dimen.app_dp_53);

                }
                ViewGroup.LayoutParams params = scaleView.getLayoutParams();
                params.height = scaleViewHeight;
                scaleView.setLayoutParams(params);
            }
            if (goneView != null) {
                if (windowHeight > r.height()) {//当前表示键盘在显示
                    // goneView stays hidden for as long as the keyboard shows.
                    goneView.setVisibility(View.GONE);
                } else {
                    goneView.setVisibility(View.VISIBLE);

                }
            }

        }


        // Padding is only recomputed when this height changes. The padding change itself triggers
        // another layout pass, and the equal value stops the repeat.
        if (keyboardHeight != mTempKeyboardHeight) {
            mTempKeyboardHeight = keyboardHeight;

            boolean contentFitsSystemWindows = checkFitsSystemWindows(mWindow.getDecorView().findViewById(android.R.id.content));
            // If the content frame or a direct child fits system windows, no padding is applied.
            if (contentFitsSystemWindows) {
                keyboardHeight -= 0;
            } else {
                if (mChildView != null) {
                    int bottom = mPaddingBottom;
                    if (keyboardHeight > 0) {

                        // Keyboard 800, original padding 20 and offset 90 give a bottom of 910.
                        // When the keyboard hides, bottom is the original padding again.
                        bottom = keyboardHeight + mPaddingBottom;

                    }
                    CommonLogger.d(TAG, "onGlobalLayout: bottom11=" + bottom + ",keyboardHeight=" + keyboardHeight);
                    if (keyboardHeight > 0) {
                        // The offset is added only while the keyboard is up, so with no keyboard
                        // the padding is back to the recorded value.
                        bottom += offsetHeight;
                    }
                    mContentView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, bottom);

                } else {
                    int bottom = mView.getPaddingBottom();
                    if (keyboardHeight > 0) {//当前表示键盘在显示
                        bottom = keyboardHeight;
                    }
                    CommonLogger.d(TAG, "onGlobalLayout: bottom222=" + bottom + ",keyboardHeight=" + keyboardHeight);
                    mContentView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), bottom);
                }
            }

        }
    }
}

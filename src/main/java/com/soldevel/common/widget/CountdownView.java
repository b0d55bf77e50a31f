/*
 * A text view that runs itself as a Runnable on its own message queue. Each run shows the
 * remaining seconds and reposts itself one second later. When the count reaches 0, resetState
 * restores the saved text.
 */
package com.soldevel.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.soldevel.common.R;

/**
 * 验证码倒计时按钮：点击后开始 60 秒倒计时并不可再点，结束或 resetState 后恢复原文字
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;
    private int mCurrentSecond;
    private CharSequence mRecordText;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // 先开始计时，点击监听中可用 resetState 撤销（如手机号不正确）
        start();
        return super.performClick();
    }

    private void start() {
        // Saved so that resetState can put the original label back.
        mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    /**
     * 停止倒计时，恢复原文字并可再次点击
     */
    public void resetState() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
        }
        mCurrentSecond = 0;
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond <= 0) {
            resetState();
        } else {
            // The post-decrement shows the current value first. Starting at 60, the label reads
            // 60, 59, … 1 over 60 seconds, and the run after 1 finds 0 and resets.
            setText(getContext().getString(R.string.common_countdown_second, mCurrentSecond--));
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending repost so a detached view is no longer updated.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}

package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：取景框外为半透明遮罩，四角为边框，框内一条上下移动的扫描线。
 * 取景框为居中的正方形，边长为宽度的 5/8，上下各留 {@link #FRAME_MARGIN_DP} 的边距。
 */
public class ViewFinderView1 extends View {

    private static final float FRAME_RATIO = 5f / 8;
    private static final int FRAME_MARGIN_DP = 24;
    private static final long ANIMATION_DELAY = 16L;
    private static final int LASER_STEP_DP = 2;

    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Drawable mLaser;
    private final int mBorderLength;
    private final Rect mFrame = new Rect();
    private int mLaserTop;

    public ViewFinderView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(ContextCompat.getColor(context, R.color.viewfinder_mask));
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.viewfinder_border));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(context, getResources().getInteger(R.integer.viewfinder_border_width)));
        mBorderLength = (int) dp(context, getResources().getInteger(R.integer.viewfinder_border_length));
        mLaser = ContextCompat.getDrawable(context, R.drawable.ic_scanner_line2);
    }

    /**
     * 相机区域的高度：取景框边长加上下边距，不超过 maxHeight
     *
     * @param width     相机区域宽度（px）
     * @param maxHeight 可用的最大高度（px）
     */
    public static int calcCameraHeight(Context context, int width, int maxHeight) {
        float height = width * FRAME_RATIO + 2 * dp(context, FRAME_MARGIN_DP);
        return (int) Math.min(height, maxHeight);
    }

    private static float dp(Context context, int value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int side = (int) Math.min(w * FRAME_RATIO, h - 2 * dp(getContext(), FRAME_MARGIN_DP));
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        mFrame.set(left, top, left + side, top + side);
        mLaserTop = top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
        drawCorners(canvas);
        if (mLaser != null && !mFrame.isEmpty()) {
            int laserHeight = Math.max(mLaser.getIntrinsicHeight(), 1);
            mLaser.setBounds(mFrame.left, mLaserTop, mFrame.right, mLaserTop + laserHeight);
            mLaser.draw(canvas);
            mLaserTop += (int) dp(getContext(), LASER_STEP_DP);
            if (mLaserTop + laserHeight > mFrame.bottom) {
                mLaserTop = mFrame.top;
            }
            postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
        }
    }

    private void drawCorners(Canvas canvas) {
        Rect f = mFrame;
        int l = mBorderLength;
        canvas.drawLine(f.left, f.top, f.left + l, f.top, mBorderPaint);
        canvas.drawLine(f.left, f.top, f.left, f.top + l, mBorderPaint);
        canvas.drawLine(f.right, f.top, f.right - l, f.top, mBorderPaint);
        canvas.drawLine(f.right, f.top, f.right, f.top + l, mBorderPaint);
        canvas.drawLine(f.left, f.bottom, f.left + l, f.bottom, mBorderPaint);
        canvas.drawLine(f.left, f.bottom, f.left, f.bottom - l, mBorderPaint);
        canvas.drawLine(f.right, f.bottom, f.right - l, f.bottom, mBorderPaint);
        canvas.drawLine(f.right, f.bottom, f.right, f.bottom - l, mBorderPaint);
    }
}

/*
 * Collects picker settings through chained setters into a private MediaConfig, then launches the
 * choose activity. start publishes that config as the shared MediaConfig instance before the
 * activity opens. The choose page's presenter reads its settings from MediaConfig.getInstance() at
 * construction, not from the Intent, so that order is required.
 */
package com.common.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.common.mediapicker.listener.OnResultListener;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.ui.activity.MediaChooseActivity;

/**
 * 打开媒体选择页: MediaPicker.create(activity).setShowMode(0)....start(requestCode)。
 * 结果只通过 OnResultListener 在主线程返回。
 */
public class MediaPicker {

    private final Activity mActivity;
    /**
     * Each builder owns a new config, so settings from an earlier picker only carry over through
     * the shared instance, and only until start replaces it.
     */
    private final MediaConfig mConfig = new MediaConfig();

    private MediaPicker(Activity activity) {
        mActivity = activity;
    }

    public static MediaPicker create(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker enableCapture(boolean enable) {
        mConfig.showCapture = enable;
        return this;
    }

    /**
     * 0: 仅图片; 2: 仅视频; 3: 仅拍照(直接打开相机, 不列出相册); 其他: 图片与视频混合。
     */
    public MediaPicker setShowMode(int showMode) {
        mConfig.showMode = showMode;
        return this;
    }

    public MediaPicker setSingleType(boolean singleType) {
        mConfig.singleType = singleType;
        return this;
    }

    public MediaPicker setShowOrigin(boolean showOrigin) {
        mConfig.showOrigin = showOrigin;
        return this;
    }

    /**
     * 单个文件的最大字节数, 更大的文件不列出; <= 0 不限。
     */
    public MediaPicker setMaxSize(int maxSize) {
        mConfig.maxSize = maxSize;
        return this;
    }

    public MediaPicker setMaxCount(int maxCount) {
        mConfig.maxCount = maxCount;
        return this;
    }

    public MediaPicker setOnResultListener(OnResultListener listener) {
        mConfig.resultListener = listener;
        return this;
    }

    /**
     * 可在任意线程调用, 选择页在主线程打开。
     */
    public void start(final int requestCode) {
        // The config is set on the calling thread before the launch is posted, so it is in place
        // when the presenter reads it. A second start before the activity is created would replace
        // it.
        MediaConfig.setInstance(mConfig);
        // runOnUiThread runs the Runnable at once when already on the main thread; otherwise it
        // posts it there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.startActivityForResult(new Intent(mActivity, MediaChooseActivity.class), requestCode);
            }
        });
    }
}

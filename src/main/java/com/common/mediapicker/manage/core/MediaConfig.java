package com.common.mediapicker.manage.core;

import com.common.mediapicker.listener.OnResultListener;

/**
 * 选择器的配置, 由 MediaPicker 填写, 选择页读取。
 */
public class MediaConfig {

    private static MediaConfig sInstance;

    /** 0: 仅图片; 2: 仅视频; 3: 仅拍照; 其他: 图片与视频混合 */
    public int showMode;
    /** 显示拍摄入口 */
    public boolean showCapture;
    /** 单选 */
    public boolean singleType;
    /** 显示 "原图" 选项 */
    public boolean showOrigin;
    /** 单个文件的最大字节数, <= 0 不限 */
    public int maxSize;
    /** 最多可选的数量 */
    public int maxCount;
    public OnResultListener resultListener;

    /**
     * 最近一次 MediaPicker.start 的配置。
     */
    public static MediaConfig getInstance() {
        if (sInstance == null) {
            sInstance = new MediaConfig();
        }
        return sInstance;
    }

    public static void setInstance(MediaConfig config) {
        sInstance = config;
    }
}

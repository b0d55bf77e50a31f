package com.common.mediapicker.bean;

/**
 * 视频文件。
 */
public class VideoFile extends AbsMediaFile {

    /** 时长(毫秒) */
    public long duration;
}

package com.common.mediapicker.bean;

/**
 * 图片文件。
 */
public class ImageFile extends AbsMediaFile {
}

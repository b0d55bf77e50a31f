/*
 * Receives clicks from grid cells: the capture cell calls one method and media cells call the
 * other.
 */
package com.common.mediapicker.listener;

import com.common.mediapicker.bean.AbsMediaFile;

/**
 * 列表格子的点击。
 */
public interface OnGalleryItemListener {

    void onCaptureClick();

    void onMediaClick(AbsMediaFile file);
}

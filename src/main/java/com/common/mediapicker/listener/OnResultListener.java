package com.common.mediapicker.listener;

import android.net.Uri;

import java.util.List;

/**
 * 选择结果, 在主线程回调。uris 为 file: Uri, paths 为对应的文件路径, 按选择顺序。
 */
public interface OnResultListener {

    void onHandleResult(List<Uri> uris, List<String> paths);
}

/*
 * Callback through which a scan reports the album map accumulated so far, together with a refresh
 * flag.
 */
package com.common.mediapicker.listener;

import com.common.mediapicker.bean.MediaFolder;

import java.util.concurrent.ConcurrentHashMap;

public interface MediaLoadCallback {

    void loadMediaSuccess(ConcurrentHashMap<String, MediaFolder> map, boolean isRefresh);
}

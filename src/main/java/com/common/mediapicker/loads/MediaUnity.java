/*
 * Turns query results into albums. getNewValidMediaFiles filters a page of files. wrapFolderMap
 * merges that page into a copy of the current album map, adding every file to the all-files album
 * and to the album of its parent directory. Both the map and each folder are copied, so a map
 * returned earlier stays unchanged when the next page is merged.
 */
package com.common.mediapicker.loads;

import android.content.Context;
import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.manage.core.MediaConfig;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把查询到的文件整理为相册。
 */
public class MediaUnity {

    /**
     * 去掉磁盘上已不存在的文件, 以及超过 maxSize 的文件。
     */
    public static List<AbsMediaFile> getNewValidMediaFiles(List<AbsMediaFile> files, MediaConfig config) {
        List<AbsMediaFile> validFiles = new ArrayList<>();
        for (AbsMediaFile file : files) {
            // A file is kept when its path is non-empty and exists on disk, and either maxSize is
            // 0 or less or the size is within it. With maxSize 1000, a 1000-byte file passes and a
            // 1001-byte file is dropped.
            if (!TextUtils.isEmpty(file.path) && new File(file.path).exists()
                    && (config.maxSize <= 0 || file.size <= config.maxSize)) {
                validFiles.add(file);
            }
        }
        return validFiles;
    }

    /**
     * 返回一个新的相册表: current 的副本追加上 files。"全部" 相册(key 为空串)总在表中。
     */
    public static ConcurrentHashMap<String, MediaFolder> wrapFolderMap(Context context,
            ConcurrentHashMap<String, MediaFolder> current, List<AbsMediaFile> files, int showMode) {
        ConcurrentHashMap<String, MediaFolder> map = new ConcurrentHashMap<>();
        for (MediaFolder folder : current.values()) {
            // Each folder is copied so that appending below leaves the lists of the previous map
            // untouched.
            map.put(folder.key, new MediaFolder(folder));
        }

        MediaFolder all = map.get("");
        if (all == null) {
            // The all-files album is named by show mode: 0 for images, 2 for videos, and any other
            // value for mixed media.
            int nameId = showMode == 0 ? R.string.mp_all_images
                    : showMode == 2 ? R.string.mp_all_videos : R.string.mp_all_media;
            all = new MediaFolder("", context.getString(nameId));
            map.put(all.key, all);
        }

        for (AbsMediaFile file : files) {
            all.files.add(file);
            File dir = new File(file.path).getParentFile();
            // Albums are keyed by the parent directory's absolute path, so files from the same
            // directory arriving in different pages land in one album.
            MediaFolder folder = map.get(dir.getAbsolutePath());
            if (folder == null) {
                folder = new MediaFolder(dir.getAbsolutePath(), dir.getName());
                map.put(folder.key, folder);
            }
            folder.files.add(file);
        }
        return map;
    }
}

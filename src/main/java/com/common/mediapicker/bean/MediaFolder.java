/*
 * Groups media files under one album key, where the empty key marks the album holding every file.
 * The copy constructor snapshots the file list, so files added to the copy don't reach a list
 * already shown. compareTo gives the display order.
 */
package com.common.mediapicker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册目录。key 为目录的绝对路径; "全部" 相册的 key 为空串。
 * 排序: "全部" 在前, 其余按文件数从多到少, 再按名称。
 */
public class MediaFolder implements Comparable<MediaFolder> {

    public final String key;
    public final String name;
    public final List<AbsMediaFile> files;

    public MediaFolder(String key, String name) {
        this.key = key;
        this.name = name;
        this.files = new ArrayList<>();
    }

    /**
     * 复制一个相册, 之后向副本追加文件不会改变已交给界面的列表。
     */
    public MediaFolder(MediaFolder other) {
        this.key = other.key;
        this.name = other.name;
        this.files = new ArrayList<>(other.files);
    }

    @Override
    public int compareTo(MediaFolder o) {
        if (key.isEmpty() != o.key.isEmpty()) {
            return key.isEmpty() ? -1 : 1;
        }
        if (files.size() != o.files.size()) {
            // Both values are list sizes and so never negative, so the subtraction can't overflow;
            // an album with 10 files sorts before one with 3.
            return o.files.size() - files.size();
        }
        return name.compareTo(o.name);
    }
}

/*
 * Looks up a file in the selection list by path equality, so two distinct objects for the same
 * file count as one selection.
 */
package com.common.mediapicker.helper;

import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;

import java.util.List;

public class MediaHelper {

    /**
     * 文件在已选列表中的位置(按路径比较), 未选中返回 -1。
     */
    public static int findIndexFromSelections(AbsMediaFile file, List<AbsMediaFile> selections) {
        for (int i = 0; i < selections.size(); i++) {
            // TextUtils.equals also counts two null paths as equal.
            if (TextUtils.equals(file.path, selections.get(i).path)) {
                return i;
            }
        }
        return -1;
    }
}

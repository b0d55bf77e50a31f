/*
 * Checks the files returned by a picker against two limits before reporting them. The URI count is
 * checked first, then each file's size. The result goes to exactly one Callback method: the first
 * broken limit, or success. Results given as ClipData are flattened into a URI list and take the
 * same path.
 */
package com.elnora.ydp.model;

import android.content.ClipData;
import android.net.Uri;

import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.util.ContentUriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理文件选择器返回的文件：先查数量上限，再查单个文件大小上限，都满足才回调选中结果。
 * 上限不大于 0 时不限制。
 */
public class SelectFileModel {

    private final Callback mCallback;
    /**
     * Starts at 0, meaning no limit. With 3, selecting 4 files reports overMaxFileCount(3) and
     * reads no file details.
     */
    private int mMaxFileCount;
    private long mMaxFileSize;

    public SelectFileModel(Callback callback) {
        mCallback = callback;
    }

    public void setMaxFileCount(int maxFileCount) {
        mMaxFileCount = maxFileCount;
    }

    /**
     * @param maxFileSize 单个文件的字节数上限
     */
    public void setMaxFileSize(long maxFileSize) {
        mMaxFileSize = maxFileSize;
    }

    public void handleSelectedFilesData(ClipData clipData) {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            uris.add(clipData.getItemAt(i).getUri());
        }
        handleSelectedFilesData(uris);
    }

    public void handleSelectedFilesData(List<Uri> uris) {
        if (mMaxFileCount > 0 && uris.size() > mMaxFileCount) {
            mCallback.overMaxFileCount(mMaxFileCount);
            return;
        }
        // File sizes are known only after the URIs are resolved here, which is why the cheaper
        // count check comes first.
        List<SelectFilesData.SelectedFile> files = ContentUriUtils.getSelectedFileFromUris(uris);
        for (SelectFilesData.SelectedFile file : files) {
            // The first file over the limit ends the check, and no success callback follows. A
            // file exactly at the limit passes.
            if (mMaxFileSize > 0 && file.getFileSize() > mMaxFileSize) {
                mCallback.overMaxFileSize(mMaxFileSize);
                return;
            }
        }
        mCallback.onSelectFilesSuccess(new SelectFilesData(files));
    }

    public interface Callback {
        void overMaxFileCount(int max);

        void overMaxFileSize(long size);

        void onSelectFilesSuccess(SelectFilesData selectData);
    }
}

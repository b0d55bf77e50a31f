/*
 * Reads one page of media-store rows, newest first, and turns each row into a file object.
 * Subclasses choose the table, the columns, the filter and the file type; the base fills the five
 * common fields. The full query runs on every call and the cursor is moved to the offset, so the
 * next page comes from calling again with a larger offset.
 */
package com.common.mediapicker.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.manage.core.MediaConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从 MediaStore 读取一页文件, 新加入的在前。
 */
public abstract class AbsLoadTask<T extends AbsMediaFile> {

    /** 前 5 列所有任务都读; 视频加上时长, 混合再加上媒体类型 */
    protected static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Files.FileColumns.MEDIA_TYPE};

    /**
     * 返回从 offset 开始的至多 limit 个文件。
     */
    public List<T> executeTask(Context context, MediaConfig config, int limit, int offset) {
        List<T> files = new ArrayList<>();
        // Sorting by date added, descending, makes offset 0 the newest file.
        Cursor cursor = context.getContentResolver().query(getUri(), getProjection(), getSelection(), null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor gives an empty page rather than an error.
        if (cursor == null) {
            return files;
        }
        try {
            // moveToPosition fails when offset is at or past the row count, which gives an empty
            // page. Otherwise rows are read until limit is reached or rows run out; for example,
            // 50 rows with offset 40 and limit 20 give 10 files.
            if (cursor.moveToPosition(offset)) {
                do {
                    // createFile runs first so a subclass can read type-specific columns from the
                    // same row before the common fields are filled.
                    T file = createFile(cursor);
                    file.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    file.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    file.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    file.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    file.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                    files.add(file);
                } while (files.size() < limit && cursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws.
            cursor.close();
        }
        return files;
    }

    protected abstract Uri getUri();

    protected String[] getProjection() {
        // Only the first five columns, the ones the base class reads; duration and media type are
        // left out.
        return Arrays.copyOf(PROJECTION, 5);
    }

    protected String getSelection() {
        return null;
    }

    /**
     * Called with the cursor on the current row; returns the concrete object that the base then
     * fills.
     */
    protected abstract T createFile(Cursor cursor);
}

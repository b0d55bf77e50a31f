/*
 * Pages through the external files table, limited to image and video rows, and reads all seven
 * columns so each row can be typed by its media type.
 */
package com.common.mediapicker.task;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.ImageFile;
import com.common.mediapicker.bean.VideoFile;

/**
 * 图片与视频混合。
 */
public class MediaLoadTask extends AbsLoadTask<AbsMediaFile> {

    @Override
    protected Uri getUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String[] getProjection() {
        // All seven columns are needed because createFile reads both media type and duration.
        return PROJECTION;
    }

    @Override
    protected String getSelection() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
    }

    @Override
    protected AbsMediaFile createFile(Cursor cursor) {
        int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
        // Video rows become a VideoFile with its duration; every other row becomes an ImageFile,
        // and the selection leaves only images among those.
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            VideoFile file = new VideoFile();
            file.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            return file;
        }
        return new ImageFile();
    }
}

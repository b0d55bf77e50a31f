/*
 * Pages through the external videos table, adding the duration column to the common five so each
 * row becomes a VideoFile with its length in milliseconds.
 */
package com.common.mediapicker.task;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.mediapicker.bean.VideoFile;

import java.util.Arrays;

/**
 * 仅视频。
 */
public class VideoLoadTask extends AbsLoadTask<VideoFile> {

    @Override
    protected Uri getUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // The common five columns plus duration, without the media-type column.
        return Arrays.copyOf(PROJECTION, 6);
    }

    @Override
    protected VideoFile createFile(Cursor cursor) {
        VideoFile file = new VideoFile();
        file.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        return file;
    }
}

/*
 * Pages through the external images table using the base's five columns and no filter, making an
 * ImageFile for each row.
 */
package com.common.mediapicker.task;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.mediapicker.bean.ImageFile;

/**
 * 仅图片。
 */
public class ImageLoadTask extends AbsLoadTask<ImageFile> {

    @Override
    protected Uri getUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected ImageFile createFile(Cursor cursor) {
        return new ImageFile();
    }
}

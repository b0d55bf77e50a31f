/*
 * Video cell: keeps the image cell's thumbnail, click and selection behaviour and adds a
 * minutes:seconds duration label.
 */
package com.common.mediapicker.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.elnora.mediapicker.R;

import java.util.Locale;

/**
 * 视频格子: 图片格子加上时长(分:秒)。
 */
public class MPVideoVHolder extends MPImageVHolder {

    private TextView mDurationView;

    public MPVideoVHolder(View itemView, OnGalleryItemListener listener) {
        super(itemView, listener);
        mDurationView = itemView.findViewById(R.id.mp_tv_duration);
    }

    @Override
    public void bindData(AbsMediaFile data) {
        super.bindData(data);
        // The cast means this cell must be bound only to VideoFile data. For example, 125500 ms
        // gives 125 s, shown as 02:05. More than 99 minutes prints in full, and Locale.US keeps
        // the digits ASCII.
        long seconds = ((VideoFile) data).duration / 1000;
        mDurationView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}

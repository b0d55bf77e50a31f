/*
 * Cell for the capture entry. A click calls onCaptureClick, which the choose page sends on to the
 * presenter's camera flow.
 */
package com.common.mediapicker.ui.viewholder;

import android.view.View;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.listener.OnGalleryItemListener;

/**
 * 拍照入口。
 */
public class MPCaptureVHolder extends BaseMpVHolder<AbsMediaFile> {

    public MPCaptureVHolder(View itemView, OnGalleryItemListener listener) {
        super(itemView, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks do nothing.
                if (mItemListener != null) {
                    mItemListener.onCaptureClick();
                }
            }
        });
    }
}

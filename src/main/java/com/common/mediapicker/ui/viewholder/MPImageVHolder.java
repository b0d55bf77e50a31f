/*
 * Image cell. bindData loads a thumbnail with Glide, using an edited copy when the map has one for
 * the path, and setItemSelected draws the selection mark. The click handler reads the file from
 * the view tag tag_media_item_data, so the binding code must store the file there.
 */
package com.common.mediapicker.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.elnora.mediapicker.R;

import java.io.File;

/**
 * 图片格子: 缩略图和选中标记。点击选中或取消。
 */
public class MPImageVHolder extends BaseMpVHolder<AbsMediaFile> {

    protected ImageView mThumbView;
    protected TextView mCheckView;

    public MPImageVHolder(View itemView, OnGalleryItemListener listener) {
        super(itemView, listener);
        mThumbView = itemView.findViewById(R.id.mp_iv_thumb);
        mCheckView = itemView.findViewById(R.id.mp_tv_check);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    // The file comes from the tag, not from bindData; an untagged view passes null
                    // to the listener.
                    mItemListener.onMediaClick((AbsMediaFile) v.getTag(R.id.tag_media_item_data));
                }
            }
        });
    }

    @Override
    public void bindData(AbsMediaFile data) {
        String path = data.path;
        // The edited path changes only the thumbnail; data.path stays as it is.
        if (mEditedImageMap != null && mEditedImageMap.containsKey(path)) {
            path = mEditedImageMap.get(path);
        }
        Glide.with(mThumbView).load(new File(path)).into(mThumbView);
    }

    @Override
    public void setItemSelected(boolean singleType, boolean checked, int index) {
        mCheckView.setSelected(checked);
        // Unchecked clears the text. Single mode shows a check mark. Multi mode shows index as
        // given, for example 2 for the second file chosen.
        mCheckView.setText(!checked ? "" : singleType ? "\u2713" : String.valueOf(index));
    }
}

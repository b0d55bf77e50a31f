/*
 * Base for grid cells. It holds the click listener and an optional map from original path to
 * edited path, and declares the bind and selection hooks that subclasses override; the base
 * versions do nothing.
 */
package com.common.mediapicker.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.mediapicker.listener.OnGalleryItemListener;

import java.util.Map;

/**
 * 列表格子的基类。
 */
public abstract class BaseMpVHolder<T> extends RecyclerView.ViewHolder {

    protected final OnGalleryItemListener mItemListener;
    /** 原路径 -> 编辑后的图片路径 */
    protected Map<String, String> mEditedImageMap;

    public BaseMpVHolder(View itemView, OnGalleryItemListener listener) {
        super(itemView);
        mItemListener = listener;
    }

    /**
     * wh holds width then height in pixels. The item's existing layout params are changed in place
     * and set again so the new size takes effect.
     */
    public void setFixedWH(int[] wh) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        itemView.setLayoutParams(params);
    }

    public void setEditedImageMap(Map<String, String> editedImageMap) {
        // Only the reference is kept, so later changes to the map show up on the next bind.
        mEditedImageMap = editedImageMap;
    }

    public void bindData(T data) {
    }

    /**
     * 单选时显示 ✓, 多选时显示选择顺序 index(从 1 开始); 未选中不显示。
     */
    public void setItemSelected(boolean singleType, boolean checked, int index) {
    }
}

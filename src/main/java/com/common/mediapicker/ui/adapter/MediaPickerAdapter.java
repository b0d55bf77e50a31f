/*
 * Shows the picker grid. An optional capture cell sits at position 0, followed by one cell per
 * media file; VideoFile items use the video layout and all others the image layout. Every cell is
 * square, with a side of a quarter of the screen width after 15dp is taken off. Selection state is
 * read from the presenter's selected list each time a cell is bound. notifyChange swaps in a new
 * list and picks either a range insert or a full redraw.
 */
package com.common.mediapicker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.helper.MediaHelper;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.viewholder.BaseMpVHolder;
import com.common.mediapicker.ui.viewholder.MPCaptureVHolder;
import com.common.mediapicker.ui.viewholder.MPImageVHolder;
import com.common.mediapicker.ui.viewholder.MPVideoVHolder;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体选择列表的适配器。Adapter <--------> ViewHolder
 */
public class MediaPickerAdapter extends RecyclerView.Adapter<BaseMpVHolder<AbsMediaFile>> {

    /**
     * View type codes; only their being distinct matters to onCreateViewHolder and
     * getItemViewType.
     */
    private static final int GALLERY_CAPTURE = 100;
    private static final int GALLERY_VIDEO = 101;
    private static final int GALLERY_IMAGE = 102;

    private List<AbsMediaFile> mMediaFileList;
    private OnGalleryItemListener mItemListener;
    private MediaConfig mConfig;
    /**
     * Width and height of every cell, both set to the same value in the constructor and applied to
     * each new holder.
     */
    private int[] mCellWH = new int[2];
    /**
     * Local copy of the edited-image entries, handed to every holder when it is bound.
     */
    private HashMap<String, String> mEditedImageMap = new HashMap<>();
    private MediaChoosePresenter mPresenter;

    /**
     * A null argument keeps the previous entries; otherwise the contents are replaced by copying.
     */
    public void setEditedImageMap(Map<String, String> editedMap) {
        if (editedMap != null) {
            mEditedImageMap.clear();
            mEditedImageMap.putAll(editedMap);
        }
    }

    public void setOnGalleryItemListener(OnGalleryItemListener listener) {
        mItemListener = listener;
    }

    public MediaPickerAdapter(MediaChoosePresenter presenter, List<AbsMediaFile> mediaFiles) {
        mMediaFileList = mediaFiles;
        mPresenter = presenter;
        mConfig = mPresenter.getMediaConfig();

        // Example: on a 1080px screen where dip2px turns 15dp into 45px, (1080 - 45) / 4 = 258,
        // with integer division dropping the .75.
        int wh = (FunctionUtil.getScreenWidth(mPresenter.getActivity()) - FunctionUtil.dip2px(mPresenter.getActivity(), 15F)) / 4;
        mCellWH[0] = wh;
        mCellWH[1] = wh;
    }

    @Override
    public BaseMpVHolder<AbsMediaFile> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMpVHolder<AbsMediaFile> holder;

        if (viewType == GALLERY_CAPTURE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_capture, parent, false);
            holder = new MPCaptureVHolder(view, mItemListener);
        } else if (viewType == GALLERY_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_video, parent, false);
            holder = new MPVideoVHolder(view, mItemListener);
        } else {   // GALLERY_IMAGE
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
            holder = new MPImageVHolder(view, mItemListener);
        }

        holder.setFixedWH(mCellWH);

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseMpVHolder<AbsMediaFile> holder, int position) {
        AbsMediaFile mediaFile = getItem(position);
        // The capture cell has no item, so nothing is bound to it here.
        if (mediaFile != null) {
            holder.itemView.setTag(R.id.tag_media_item_data, mediaFile);

            holder.setEditedImageMap(mEditedImageMap);
            holder.bindData(mediaFile);

            // An index of -1 means the file is not selected. In multi-select the holder gets a
            // 1-based order, so index 2 shows 3; an unselected file gives max(1, 0) = 1, but its
            // isChecked is false. Single-select always passes 0.
            int selectedIndex = MediaHelper.findIndexFromSelections(mediaFile, mPresenter.getSelectedList());
            boolean isChecked = selectedIndex != -1;

            if (mConfig.singleType) {
                holder.setItemSelected(true, isChecked, 0);
            } else {
                holder.setItemSelected(false, isChecked, Math.max(1, selectedIndex + 1));
            }
        }
    }

    /**
     * With the capture cell on, positions shift by one, so position 5 maps to list index 4. An
     * empty or null list gives null for every position.
     */
    public AbsMediaFile getItem(int position) {
        if (FunctionUtil.isCollectionEmpty(mMediaFileList)) {
            return null;
        } else {
            if (isEnableCapture()) {
                if (position == 0) {
                    return null;
                } else {
                    return mMediaFileList.get(position - 1);
                }
            } else {
                return mMediaFileList.get(position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEnableCapture() && position == 0) {
            return GALLERY_CAPTURE;
        } else {
            AbsMediaFile mediaFile = getItem(position);
            if (mediaFile != null) {
                if (mediaFile instanceof VideoFile) {
                    return GALLERY_VIDEO;
                } else {
                    return GALLERY_IMAGE;
                }
            }
            // Without an item this falls back to RecyclerView's default type 0, which
            // onCreateViewHolder handles with the image layout.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 files with capture on gives 11 cells; an empty list with capture on gives
        // only the capture cell.
        int captureValue = isEnableCapture() ? 1 : 0;
        if (FunctionUtil.isCollectionEmpty(mMediaFileList)) {
            return captureValue;
        } else {
            return captureValue != 0 ? mMediaFileList.size() + 1 : mMediaFileList.size();
        }
    }

    /**
     * Positions from startIndex to the end of data are announced as new. For example, size 1200
     * with startIndex 1000 inserts 200 at 1000 (at 1001 behind the capture cell). An empty list,
     * needRefresh or startIndex 0 redraw everything.
     */
    public void notifyChange(List<AbsMediaFile> data, int startIndex, boolean needRefresh) {
        mMediaFileList = data;
        if (FunctionUtil.isCollectionEmpty(data) || needRefresh) {
            notifyDataSetChanged();
        } else {
            if (startIndex == 0) {
                notifyDataSetChanged();
            } else {
                int count = data.size() - startIndex;
                if (count > 0) {
                    notifyItemRangeInserted(isEnableCapture() ? startIndex + 1 : startIndex, count);
                }
            }
        }
    }

    /**
     * A null config means no capture cell.
     */
    public boolean isEnableCapture() {
        // 仅视频模式(showMode == 2)下不显示拍摄入口
        return mConfig != null && mConfig.showCapture && (mConfig.showMode != 2);
    }

    private boolean isSingleType() {
        return mConfig != null && mConfig.singleType;
    }

    /**
     * clear() empties the same list object handed in through the constructor or notifyChange, not
     * a copy.
     */
    public void onRelease() {
        if (mEditedImageMap != null) {
            mEditedImageMap.clear();
            mEditedImageMap = null;
        }
        if (mMediaFileList != null) {
            mMediaFileList.clear();
            mMediaFileList = null;
        }
    }
}

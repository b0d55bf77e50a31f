/*
 * Defines the contract between the choose page and its presenter. The presenter receives album
 * maps from the scan, and the view receives album lists, selection and origin changes, and send
 * requests.
 */
package com.common.mediapicker.business.impl;

import android.app.Activity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 媒体选择页的 View 与 Presenter 之间的约定。
 */
public interface IMediaChooseListener {

    interface View {

        /**
         * Receives the album list built from the presenter's map. isRefresh is passed through
         * unchanged from the scan request.
         */
        void onViewInitForLoadMediaSuccess(List<MediaFolder> folders, boolean isRefresh);

        void onSelectItemEvent();

        void onUpdateEditImageEvent();

        void onOpenOriginEvent(boolean isOrigin);

        void initViewProvider();

        void onSendSelectedMediaFile(boolean useEditImg, ArrayList<AbsMediaFile> selection);

        void gotoSelectFilesPreview(boolean useEditImg);

        Activity getActivity();
    }

    interface Presenter {

        /**
         * 主线程调用, map 为本次扫描到目前为止的全部相册。
         */
        void onLoadMediaSuccess(ConcurrentHashMap<String, MediaFolder> map, boolean isRefresh);
    }
}

/*
 * Owns the choose page's widgets and turns presenter events into UI changes. It wires the title
 * bar, the album list and the four-column grid, and passes grid clicks back to the presenter. Each
 * scanned page arrives through onViewInitForLoadMediaSuccess, which rebuilds the album list and
 * shows the current album again. showFolder tracks how many files of that album the grid already
 * holds, so the adapter gets the index where new files begin. initView must run before
 * initTitleBar, because initTitleBar refreshes the send button and that touches mAdapter.
 */
package com.common.mediapicker.ui.provider;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.common.mediapicker.listener.OnResultListener;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.adapter.MediaPickerAdapter;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择页的界面: 标题栏(返回、相册名、完成), 相册列表, 四列的媒体网格, "原图" 选项。
 */
public class MChooseViewProvider implements OnGalleryItemListener {

    private MediaChoosePresenter mPresenter;
    private Activity mActivity;
    private MediaPickerAdapter mAdapter;
    private ArrayAdapter<String> mFolderAdapter;
    /**
     * Replaced on every page. Positions in this list match the rows of mFolderAdapter, which the
     * album click handler relies on.
     */
    private List<MediaFolder> mFolders = new ArrayList<>();
    /** 当前显示的相册, 及已交给网格的文件数 */
    private String mFolderKey;
    /**
     * showFolder starts at this count when the same album is shown again.
     */
    private int mShownCount;

    private TextView mTitleView;
    private TextView mSendView;
    private ListView mFolderListView;
    private CheckBox mOriginView;

    public MChooseViewProvider(MediaChoosePresenter presenter) {
        mPresenter = presenter;
        mActivity = presenter.getActivity();
    }

    public void initView() {
        RecyclerView mediaView = mActivity.findViewById(R.id.mp_rv_media);
        mediaView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mAdapter = new MediaPickerAdapter(mPresenter, new ArrayList<AbsMediaFile>());
        mAdapter.setOnGalleryItemListener(this);
        mediaView.setAdapter(mAdapter);

        mFolderAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1);
        mFolderListView = mActivity.findViewById(R.id.mp_lv_folders);
        mFolderListView.setAdapter(mFolderAdapter);
        mFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the list, then shows the chosen album. A different album starts at index
                // 0; choosing the current album again starts at mShownCount.
                mFolderListView.setVisibility(View.GONE);
                showFolder(mFolders.get(position), false);
            }
        });

        mOriginView = mActivity.findViewById(R.id.mp_cb_origin);
        mOriginView.setVisibility(mPresenter.getMediaConfig().showOrigin ? View.VISIBLE : View.GONE);
        mOriginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onOriginClick();
            }
        });
    }

    public void initTitleBar() {
        mActivity.findViewById(R.id.mp_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mTitleView = mActivity.findViewById(R.id.mp_tv_title);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title toggles the album list between shown and hidden.
                boolean shown = mFolderListView.getVisibility() == View.VISIBLE;
                mFolderListView.setVisibility(shown ? View.GONE : View.VISIBLE);
            }
        });
        mSendView = mActivity.findViewById(R.id.mp_tv_send);
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendSelection();
            }
        });
        // Sets the send button's first label and enabled state from the current selection.
        onSelectItemEvent();
    }

    /**
     * 每扫描完一页调用一次。仍显示原来的相册(第一次为 "全部"), 新文件追加到网格末尾。
     */
    public void onViewInitForLoadMediaSuccess(List<MediaFolder> folders, boolean isRefresh) {
        mFolders = folders;
        mFolderAdapter.clear();
        // Falls back to the first album when no album is shown yet (mFolderKey starts null, so no
        // key matches) or when the shown key is gone.
        MediaFolder current = folders.isEmpty() ? null : folders.get(0);
        for (MediaFolder folder : folders) {
            mFolderAdapter.add(folder.name + " (" + folder.files.size() + ")");
            if (folder.key.equals(mFolderKey)) {
                current = folder;
            }
        }
        if (current != null) {
            showFolder(current, isRefresh);
        }
    }

    private void showFolder(MediaFolder folder, boolean needRefresh) {
        // For the album already shown, only files past mShownCount are new: with 40 shown and 60
        // now in the album, startIndex is 40. Any other album starts at 0.
        int startIndex = folder.key.equals(mFolderKey) ? mShownCount : 0;
        mFolderKey = folder.key;
        mShownCount = folder.files.size();
        mTitleView.setText(folder.name);
        // A copy of the file list is passed, so the adapter's data doesn't share the folder's
        // list.
        mAdapter.notifyChange(new ArrayList<>(folder.files), startIndex, needRefresh);
    }

    public void onSelectItemEvent() {
        int count = mPresenter.getSelectedList().size();
        mSendView.setEnabled(count > 0);
        // With a selection, the label is formatted from the count and maxCount (for example 3 and
        // 9). With none, the plain send label is shown and the button is disabled.
        mSendView.setText(count > 0
                ? mActivity.getString(R.string.mp_send_count, count, mPresenter.getMediaConfig().maxCount)
                : mActivity.getString(R.string.mp_send));
        // Rebinds every cell so the selection marks match the new selection.
        mAdapter.notifyDataSetChanged();
    }

    public void onOpenOriginEvent(boolean isOrigin) {
        mOriginView.setChecked(isOrigin);
    }

    /**
     * 把所选文件交给 OnResultListener(主线程), 然后关闭选择页。返回的总是原文件。
     */
    public void sendSelectedMediaFile(boolean useEditImg, ArrayList<AbsMediaFile> selection) {
        List<Uri> uris = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (AbsMediaFile file : selection) {
            // Each Uri is a file: Uri built from the path, so uris and paths line up by position.
            uris.add(Uri.fromFile(new File(file.path)));
            paths.add(file.path);
        }
        // Without a listener the selection goes nowhere, but the page still finishes with
        // RESULT_OK.
        OnResultListener listener = mPresenter.getMediaConfig().resultListener;
        if (listener != null) {
            listener.onHandleResult(uris, paths);
        }
        // No data Intent is set, so the caller receives the files only through the listener.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * 本库没有预览页, 网格即是预览。
     */
    public void gotoSelectFilesPreview(boolean useEditImg) {
    }

    @Override
    public void onCaptureClick() {
        mPresenter.startCapture();
    }

    @Override
    public void onMediaClick(AbsMediaFile file) {
        mPresenter.onSelectItem(file);
    }

    public void onRelease() {
        mAdapter.onRelease();
    }
}

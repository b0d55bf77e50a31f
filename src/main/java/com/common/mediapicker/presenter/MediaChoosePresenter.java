/*
 * Drives the choose page. It reads the shared MediaConfig once at construction, asks the model to
 * scan and forwards each resulting album map to the view, and keeps the ordered list of selected
 * files. It also runs the camera flow. In capture-only mode (show mode 3) it skips scanning, opens
 * the camera from onCreate, and finishes the page when no camera app exists or the capture fails.
 * Results leave through the view's onSendSelectedMediaFile, as either the current selection or the
 * single captured photo.
 */
package com.common.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.ImageFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.impl.IMediaChooseListener;
import com.common.mediapicker.business.model.MediaChooseModel;
import com.common.mediapicker.helper.MediaHelper;
import com.common.mediapicker.manage.core.MediaConfig;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 媒体选择页的逻辑: 扫描相册、维护已选列表、拍照。
 */
public class MediaChoosePresenter implements IMediaChooseListener.Presenter {

    /**
     * Lets onActivityResult recognise the camera's result; results with any other request code are
     * ignored there.
     */
    private static final int REQUEST_CAPTURE = 0x101;
    /** 仅拍照 */
    private static final int SHOW_MODE_CAPTURE = 3;

    private IMediaChooseListener.View mView;
    private MediaConfig mConfig;
    private MediaChooseModel mModel;
    /**
     * Insertion order is selection order, and sendSelection passes a copy in that order.
     */
    private final List<AbsMediaFile> mSelectedList = new ArrayList<>();
    private boolean mIsOrigin;
    /**
     * The file the current camera request writes to; onActivityResult checks it and builds the
     * captured photo from it.
     */
    private File mCaptureFile;

    public MediaChoosePresenter(IMediaChooseListener.View view) {
        mView = view;
        // Captured once, so a config installed by a later start does not change this page.
        mConfig = MediaConfig.getInstance();
        mModel = new MediaChooseModel(this);
    }

    public void onCreate() {
        mView.initViewProvider();
        if (mConfig.showMode == SHOW_MODE_CAPTURE) {
            startCapture();
        }
    }

    public void fetchLocalGallery(boolean isRefresh) {
        // 仅拍照模式不扫描相册
        if (mConfig.showMode != SHOW_MODE_CAPTURE) {
            mModel.startScanTaskDueMediaConfig(getActivity(), mConfig, isRefresh, 0);
        }
    }

    @Override
    public void onLoadMediaSuccess(ConcurrentHashMap<String, MediaFolder> map, boolean isRefresh) {
        mView.onViewInitForLoadMediaSuccess(MediaChooseModel.getMediaFolders(map), isRefresh);
    }

    /**
     * 选中或取消一个文件。单选时替换已选的; 多选时超过 maxCount 提示并忽略。
     */
    public void onSelectItem(AbsMediaFile file) {
        // A click on a file already selected (matched by path) removes it. Single mode replaces
        // any previous choice. In multi mode with maxCount 9 and 9 files chosen, a tenth is
        // refused with a toast and the view is not notified.
        int index = MediaHelper.findIndexFromSelections(file, mSelectedList);
        if (index != -1) {
            mSelectedList.remove(index);
        } else if (mConfig.singleType) {
            mSelectedList.clear();
            mSelectedList.add(file);
        } else if (mSelectedList.size() >= mConfig.maxCount) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.mp_max_count_tips, mConfig.maxCount),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedList.add(file);
        }
        mView.onSelectItemEvent();
    }

    public void onOriginClick() {
        mIsOrigin = !mIsOrigin;
        mView.onOpenOriginEvent(mIsOrigin);
    }

    public void sendSelection() {
        if (!mSelectedList.isEmpty()) {
            // A copy is passed so the view can't alter the presenter's list; with nothing selected
            // this does nothing.
            mView.onSendSelectedMediaFile(false, new ArrayList<>(mSelectedList));
        }
    }

    /**
     * 打开相机, 照片写入 应用外部存储/Pictures。没有相机应用时提示; 仅拍照模式下随即关闭选择页。
     */
    public void startCapture() {
        Activity activity = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent. Capture-only mode
        // then has nothing to show, so the page is closed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.mp_no_camera, Toast.LENGTH_SHORT).show();
            if (mConfig.showMode == SHOW_MODE_CAPTURE) {
                activity.finish();
            }
            return;
        }
        // The millisecond timestamp gives each capture its own file in the app-specific Pictures
        // directory.
        mCaptureFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app gets a FileProvider content Uri under the authority made of the package
        // name plus .fileprovider. The write grant on the next line lets it store the photo there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", mCaptureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 拍到的照片直接作为结果返回; 仅拍照模式下取消拍照即关闭选择页。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A result other than OK, a missing target, or a zero-length file all count as failure, so
        // an OK from a camera that wrote nothing sends nothing. The photo only gets a path and a
        // size.
        if (resultCode == Activity.RESULT_OK && mCaptureFile != null && mCaptureFile.length() > 0) {
            ImageFile file = new ImageFile();
            file.path = mCaptureFile.getAbsolutePath();
            file.size = mCaptureFile.length();
            ArrayList<AbsMediaFile> selection = new ArrayList<>();
            selection.add(file);
            mView.onSendSelectedMediaFile(false, selection);
        } else if (mConfig.showMode == SHOW_MODE_CAPTURE) {
            getActivity().finish();
        }
    }

    public void onDestroy() {
        mModel.onRelease();
    }

    public MediaConfig getMediaConfig() {
        return mConfig;
    }

    public Activity getActivity() {
        return mView.getActivity();
    }

    public List<AbsMediaFile> getSelectedList() {
        return mSelectedList;
    }
}

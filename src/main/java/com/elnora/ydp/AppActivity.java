/*
 * Abstract base activity for presenter-driven screens, sitting on BaseActivity and using title-bar
 * views, an action bar and a permission flag that it inherits rather than declares. onViewCreated
 * binds views, attaches the presenter from initPresenter, creates the file-selection model and
 * only then calls the subclass's init. Requests to pick files, pick images, open settings pages or
 * grant permissions start here, and their outcomes come back through onActivityResult or the
 * permission callbacks. Those outcomes reach subclasses as a data object or a JSON string passed
 * to empty notify hooks they override. Two request-code-to-id maps, each with a one-shot flag,
 * decide which results are routed this way.
 */
package com.elnora.ydp;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soldevel.common.BaseActivity;
import com.soldevel.common.dialog.LoadingDialog;
import com.soldevel.common.mvp.IView;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.listener.OnInstallApkListener;
import com.soldevel.upgrade.util.ApkUtil;
import com.common.mediapicker.business.builder.MediaPicker;
import com.common.mediapicker.listener.OnResultListener;
import com.google.gson.Gson;
import com.elnora.ydp.bean.PermissionResult;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.bean.SettingPageResult;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.model.SelectFileModel;
import com.elnora.ydp.push.NotificationUtils;
import com.elnora.ydp.util.AndroidUtil;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.BitmapUtil;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.just.agentwebX5.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppActivity<P extends MvpPresenter> extends BaseActivity implements View.OnClickListener,
        IView, UpgradeUtil.OnUpgradeStateListener, OnInstallApkListener {

    /**
     * Request code for the document chooser opened by toSelectFiles; onActivityResult matches it
     * to read the picked Uris.
     */
    public static final int REQUEST_CODE_SELECT_FILES = 10001;
    public static final int REQUEST_CODE_SELECT_IMAGES = 10002;
    /**
     * Request code that handleOpenSettingPageResult answers with whether location is enabled, once
     * it was registered through setOpenSettingRequestCodeMap.
     */
    public static final int REQUEST_CODE_OPEN_LOCATION_SETTING = 10003;
    /**
     * Request code that handleOpenSettingPageResult answers with whether coarse and fine location
     * permissions are both granted.
     */
    public static final int REQUEST_CODE_OPEN_LOCATION_PERMISSION = 10004;
    private Unbinder unbinder;

    private LoadingDialog loadingDialog;
    protected P mPresenter;
    /**
     * Maps a permission request code to the id passed in setPermissionRequestCodeMap; the id is
     * echoed back inside the PermissionResult JSON. Entries are never removed, so a later
     * registration of the same code replaces the id.
     */
    private Map<Integer, String> mMapPermissionNames = new HashMap<>();
    /**
     * Maps a settings-page request code to the id passed in setOpenSettingRequestCodeMap, echoed
     * back in the SettingPageResult JSON.
     */
    private Map<Integer, String> mMapSettingNames = new HashMap<>();

    /**
     * One-shot gate for settings results: set on registration, cleared by
     * handleOpenSettingPageResult, so a mapped code is handled only for the first result after
     * each registration.
     */
    private boolean shouldHandleSettingPageResult = false;

    private SelectFileModel mModelSelectFile;
    /**
     * Receives the outcome of SelectFileModel's checks: limit breaches become toasts with the
     * limit formatted in, and an accepted selection goes to the same hook the image picker uses.
     */
    private SelectFileModel.Callback mCallbackSelectFile = new SelectFileModel.Callback() {
        @Override
        public void overMaxFileCount(int max) {
            ToastUtil.toast(getString(R.string.over_max_file_count_tips, max));
        }

        @Override
        public void overMaxFileSize(long size) {
            ToastUtil.toast(getString(R.string.over_max_file_size_tips, size));
        }

        @Override
        public void onSelectFilesSuccess(SelectFilesData selectData) {
            notifySelectFilesSuccess(selectData);
        }
    };

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // Binding happens before anything else here, and init runs last, so a subclass's init can
        // rely on bound views, an attached presenter and a ready file model.
        unbinder = ButterKnife.bind(this);
        setOnClickListener(ivLeft);
        setOnClickListener(ivRight);
        setOnClickListener(tvRight);
        setOnClickListener(tvLeft);
        // A subclass may return null from initPresenter; every later presenter use is
        // null-checked.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
        mModelSelectFile = new SelectFileModel(mCallbackSelectFile);
        init(savedInstanceState);
    }


    protected void setOnClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass is destroyed first; then views are unbound and the presenter detached,
        // each only if it was set up.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }


    protected abstract P initPresenter();

    /**
     * 进入该Activity的入口
     */
    public abstract void init(Bundle savedInstanceState);


    public void setLeftImage(int resId) {
        if (ivLeft != null) {
            setVisibility(ivLeft, View.VISIBLE);
            ivLeft.setImageResource(resId);
        }
    }

    public void setTitleBarBackground(int resId) {
        if (actionBar != null) {
            actionBar.setBackgroundColor(ContextCompat.getColor(this, resId));
        }
    }

    public void setRightImage(int resId) {
        if (ivRight != null) {
            setVisibility(ivRight, View.VISIBLE);
            ivRight.setImageResource(resId);
        }
    }

    public void setRightDot(int visibility) {
        if (dot != null) {
            setVisibility(dot, visibility);
        }
    }

    public void setLeftText(String leftTxt) {
        if (tvLeft != null) {
            setVisibility(tvLeft, View.VISIBLE);
            tvLeft.setText(leftTxt);
        }
    }

    public void setLeftText(String leftTxt, float size) {
        if (tvLeft != null) {
            setVisibility(tvLeft, View.VISIBLE);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tvLeft.setText(leftTxt);
        }
    }

    public void setRightText(String rightStr) {
        if (tvRight != null) {
            setVisibility(tvRight, View.VISIBLE);
            tvRight.setText(rightStr);
        }
    }

    /**
     * Skips the call when the view already has the requested visibility, and ignores a null view,
     * so callers need no checks of their own.
     */
    public void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two image ids get behaviour; the left image finishes the screen through goBack
        // and the right one calls the overridable onRightImageClick. Clicks on the text views,
        // which also get this listener, match no case and do nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                goBack();
                break;
            case R.id.iv_right:
                onRightImageClick();
                break;
        }
    }

    protected void onRightImageClick() {

    }

    protected void goBack() {
        finish();
    }

    @Override
    public void showLoading() {
        // One dialog is built lazily and reused for every later call; if it is already showing,
        // nothing happens.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoading(String tips) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).build();
        }
        // If the dialog is already visible, the new tips are not applied.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(tips);
        }
    }


    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 判断当前是否登录
     *
     * @return LoginResult不为空则表示已登录
     */
    @Nullable
    protected LoginResult isLogin() {
        return isLogin(true);
    }

    /**
     * @return LoginResult不为空则表示已登录
     */
    @Nullable
    protected LoginResult isLogin(boolean hasHint) {
        // A null result means no stored login. The user is then sent to LoginActivity, with an
        // optional toast, and null is still returned, so callers must check the result before
        // using it.
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            if (hasHint) {
                ToastUtil.toast(getString(R.string.tips_no_login));
            }
            LoginActivity.start(this, true);
        }
        return loginResult;
    }

    public ApiService getApiService() {
        return null;
    }


    @Override
    public void requestInstallPermission() {
        // The outcome returns through onActivityResult with
        // ApkUtil.REQUEST_CODE_INSTALL_PERMISSION, where the pending APK is installed.
        ApkUtil.openUnknownAppSourcesActivity(this);
    }


    public void toSelectFiles(HybridPlugin.SelectFilesParams params) {
        String[] mimeTypes = params.getMimeTypes();
        // Multiple selection follows the count limit: a max of 0 gives a single-pick chooser, and
        // a max of 3 allows several picks. SelectFileModel enforces the limits once results come
        // back.
        boolean isAllowMultiple = params.getMaxFileCount() > 0;
        mModelSelectFile.setMaxFileCount(params.getMaxFileCount());
        mModelSelectFile.setMaxFileSize(params.getMaxFileSize());
        Intent getFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // The wildcard type accepts any file; when mime types are given, EXTRA_MIME_TYPES narrows
        // the chooser to them.
        getFileIntent.setType("*/*");
        if (mimeTypes != null && mimeTypes.length > 0) {
            getFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        //文件的多选处理
        getFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isAllowMultiple);
        getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(getFileIntent, getString(R.string.toast_select_file)),
                REQUEST_CODE_SELECT_FILES);
    }

    public void toSelectImages(HybridPlugin.SelectFilesParams params) {
        int maxFileCount = params.getMaxFileCount();
        int maxSize = (int) params.getMaxFileSize();
        // The picker opens only if all three storage and camera permissions are already granted;
        // otherwise they are requested under code 106 and the user must start the selection again.
        if (PermissionManager.hasPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            MediaPicker.create(this)
                    .enableCapture(true)
                    .setShowMode(0)
                    .setSingleType(false)
                    .setShowOrigin(true)
                    .setMaxSize(maxSize)
                    .setMaxCount(maxFileCount)
                    .setOnResultListener(new OnResultListener() {
                        @Override
                        public void onHandleResult(List<Uri> uris, List<String> originPaths) {
                            if (uris != null && !uris.isEmpty()) {
                                List<Uri> selectedFiles = new ArrayList<>();
                                for (Uri uri : uris) {
                                    try {
                                        // Each picked image is replaced by a thumbnail file from
                                        // BitmapUtil; if that throws IOException, the original Uri
                                        // is kept so the image still reaches the hook.
                                        String path = BitmapUtil.getImageThumbnail(new File(uri.getPath()));
                                        selectedFiles.add(Uri.fromFile(new File(path)));
                                    } catch (IOException e) {
                                        selectedFiles.add(uri);
                                    }
                                }
                                // Unlike toSelectFiles, this path bypasses SelectFileModel, so
                                // only the picker's own max size and count are applied.
                                List<SelectFilesData.SelectedFile> files = ContentUriUtils.getSelectedFileFromUris(selectedFiles);
                                notifySelectFilesSuccess(new SelectFilesData(files));
                            }
                        }
                    }).start(256);
        } else {
            PermissionManager.requestPermission(this, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The registered settings-page check comes first, so a code mapped for both settings and
        // permissions is treated as a settings result.
        if (shouldSettingPageResult(requestCode)) {
            handleOpenSettingPageResult(requestCode);
        } else if (requestCode == 0x7e && shouldHandlePermission(requestCode)) {
            // 从通知设置页（suite.requestPermission NOTIFICATION）返回：结果为通知是否已开启
            handlePermissionResult(requestCode, NotificationUtils.areNotificationsEnabled(this));
        } else if (requestCode == ApkUtil.REQUEST_CODE_INSTALL_PERMISSION) {
            // After the user returns from the install-permission screen, installation is retried
            // only if upgrade info exists and its download has already finished.
            DownloadManager downloadManager = DownloadManager.with(this);
            UpgradeInfo upgradeInfo = downloadManager.getUpgradeInfo();
            if (upgradeInfo != null) {
                if (downloadManager.getDownloadStatus() == DownloadManager.STATUS_DOWNLOADED) {
                    String filePath = ApkUtil.getApkPath(upgradeInfo.apkUrl, AppActivity.this);
                    ApkUtil.installApk(filePath, AppActivity.this, false);
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_FILES) {
            // Cancelling the chooser or getting no data ends here, and no hook is called.
            if (data == null || resultCode != RESULT_OK) {
                return;
            }
            // ClipData is checked first because several picked documents come back there; a single
            // pick comes back only through getData and is wrapped in a one-element list.
            if (data.getClipData() != null) {
                mModelSelectFile.handleSelectedFilesData(data.getClipData());
            } else if (data.getData() != null) {
                List<Uri> files = new ArrayList<>();
                files.add(data.getData());
                mModelSelectFile.handleSelectedFilesData(files);
            }
        }
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        // A registered, still-armed code is turned into a JSON result for the subclass; any other
        // code goes to BaseActivity's default handling.
        if (shouldHandlePermission(requestCode)) {
            handlePermissionResult(requestCode, true);
        } else {
            super.onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (shouldHandlePermission(requestCode)) {
            handlePermissionResult(requestCode, false);
        } else {
            super.onPermissionDenied(requestCode);
        }
    }

    /**
     * A permanent denial is reported to the subclass the same way as an ordinary denial, as
     * isPermit false.
     */
    @Override
    public void onPermissionPermanentlyDenied(int requestCode) {
        if (shouldHandlePermission(requestCode)) {
            handlePermissionResult(requestCode, false);
        } else {
            super.onPermissionPermanentlyDenied(requestCode);
        }
    }

    /**
     * Call this before requesting the permission so the result is routed to
     * notifyPermissionResult; the shared flag covers all codes, so arming one code arms every code
     * already in the map.
     */
    public void setPermissionRequestCodeMap(int requestCode, String webId) {
        shouldChildHandlePermission = true;
        mMapPermissionNames.put(requestCode, webId);
    }

    protected void handlePermissionResult(int requestCode, boolean isPermit) {
        // Clearing the flag makes routing one-shot; later results for the same code fall back to
        // the superclass until it is registered again.
        shouldChildHandlePermission = false;
        PermissionResult permissionResult = new PermissionResult(isPermit, mMapPermissionNames.get(requestCode));
        notifyPermissionResult(new Gson().toJson(permissionResult));
    }


    protected void notifyPermissionResult(String json) {

    }

    /**
     * Both the map entry and the armed flag are needed; a code mapped earlier but already answered
     * no longer qualifies.
     */
    private boolean shouldHandlePermission(int requestCode) {
        return mMapPermissionNames.containsKey(requestCode) && shouldChildHandlePermission;
    }


    private boolean shouldSettingPageResult(int requestCode) {
        return mMapSettingNames.containsKey(requestCode) && shouldHandleSettingPageResult;
    }

    /**
     * Must be called before launching the settings page so that the return in onActivityResult is
     * recognised; the flag is shared by all mapped codes.
     */
    public void setOpenSettingRequestCodeMap(int requestCode, String webId) {
        shouldHandleSettingPageResult = true;
        mMapSettingNames.put(requestCode, webId);
    }

    protected void handleOpenSettingPageResult(int requestCode) {
        // The flag is cleared even for codes outside the switch, which are consumed without any
        // notification.
        shouldHandleSettingPageResult = false;
        boolean isPermit;
        Gson gson = new Gson();
        switch (requestCode) {
            case REQUEST_CODE_OPEN_LOCATION_SETTING:
                // The result reflects the state when the user returns, such as location turned on,
                // not whatever the settings page itself reported.
                boolean isLocationEnable = AndroidUtil.isLocationEnable(this);
                notifySettingPageResult(gson.toJson(new SettingPageResult(isLocationEnable, mMapSettingNames.get(requestCode))));
                break;
            case REQUEST_CODE_OPEN_LOCATION_PERMISSION:
                isPermit = PermissionManager.hasPermissionGranted(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                notifySettingPageResult(gson.toJson(new SettingPageResult(isPermit, mMapSettingNames.get(requestCode))));
                break;
            default:
                break;
        }
    }

    protected void notifySettingPageResult(String json) {

    }


    protected void notifySelectFilesSuccess(SelectFilesData selectFilesData) {

    }

    protected void notifyInitSaveFileResult(String json) {

    }

    protected void notifyReceiveFileResult(String json) {

    }

    /**
     * Builds a JSON object with code and message, logs it and passes it to
     * notifyInitSaveFileResult. If building throws JSONException, the trace is printed and no
     * result is sent.
     */
    public void onInitSaveFileFailed(int errorCode, String errorMsg) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("code", errorCode);
            jsObj.put("message", errorMsg);
            LogUtils.i("onInitSaveFileFailed", jsObj.toString());
            notifyInitSaveFileResult(jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames fields for the receiver: applyCode goes out as type and maxPageNo as totalSize, so
     * onInitSaveFileSuccess("a", "b.pdf", "c", 5) yields fileId a, fileName b.pdf, type c and
     * totalSize 5.
     */
    public void onInitSaveFileSuccess(String fileId, String fileName, String applyCode, long maxPageNo) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("fileId", fileId);
            jsObj.put("fileName", fileName);
            jsObj.put("type", applyCode);
            jsObj.put("totalSize", maxPageNo);
            LogUtils.i("onInitSaveFileSuccess", jsObj.toString());
            notifyInitSaveFileResult(jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same code and message shape as the init failure, but the JSON goes to
     * notifyReceiveFileResult.
     */
    public void onReceiveSaveFileFailed(int errorCode, String errorMsg) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("code", errorCode);
            jsObj.put("message", errorMsg);
            LogUtils.i("onReceiveSaveFileFailed", jsObj.toString());
            notifyReceiveFileResult(jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isOver is sent as isEnd; for example ("f1", true) produces {"fileId":"f1","isEnd":true} for
     * notifyReceiveFileResult.
     */
    public void onReceiveSaveFileSuccess(String fileId, boolean isOver) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("fileId", fileId);
            jsObj.put("isEnd", isOver);
            LogUtils.i("onReceiveSaveFileSuccess", jsObj.toString());
            notifyReceiveFileResult(jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upgrade state changes are ignored here unless a subclass overrides this.
     */
    @Override
    public void onUpgradeState(int state) {

    }
}

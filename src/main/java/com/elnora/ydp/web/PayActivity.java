/*
 * Hosts a web page fragment above a barcode camera fragment and carries the page's native requests
 * and their results. The page asks to show or hide the camera, and scanned codes go back to it
 * through getBarcode. For file uploads, a chosen file is checked, a signature is fetched and the
 * file is posted as a multipart form on a background thread, then the result JSON is handed to the
 * page. CMB payments go either to the bank app or to an H5 page, and the response code comes back
 * through onResp, while ABC callback JSON is read from incoming intents. Every result that goes
 * back to the page passes through mWebFragment and is dropped while it is null.
 */
package com.elnora.ydp.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.CommonUtils;
import com.soldevel.common.util.FileUtils;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.scan.BarcodeFragment;
import com.elnora.ydp.scan.OnBarcodeListener;
import com.elnora.ydp.scan.OnCameraListener;
import com.elnora.ydp.util.AbcPayUtil;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.widget.CMBTipsDialog;
import com.elnora.ydp.widget.ProgressDialog;
import com.elnora.ydp.widget.SaveWindow;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.ViewFinderView1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Hosts a YdpWebFragment in web_container and a BarcodeFragment in camera_container. CMB payment
 * results arrive through onResp, and ABC payment results arrive as intent data checked in
 * onNewIntent and on every resume once the page exists.
 */
public class PayActivity extends AppActivity implements OnCameraListener, OnBarcodeListener, CMBEventHandler {

    private static final String TAG = "WebActivity";
    private static final int STATUS_HANDLING = 1;
    private static final int STATUS_IDLE = 0;
    /**
     * Request code that onActivityResult routes to onSelectFileResult.
     */
    public static final int SELECT_FILE = 100;
    public static final String KEY_URL = "url";

    public static final String IS_TEST = "isTest";
    public static final int REQUEST_CODE_CHOOSE = 23;
    private BarcodeFragment mScannerFragment;

    private SaveWindow saveWindow;
    private int status = STATUS_IDLE;
    private InnerHandler mInnerHandler;
    private FragmentManager mFragmentManager;
    /**
     * Blocks overlapping upgrade checks. It is set in checkUpgrade and cleared by either handled
     * upgrade state or by MSG_UPGRADE three seconds later.
     */
    boolean isCheck = false;
    private ApiService apiService;
    /**
     * Must be set through setUploadData before a file-picker result arrives, because
     * onSelectFileResult passes it to uploadFile and postFile reads its uid.
     */
    HybridPlugin.UploadData uploadData;
    View mWebContainer;
    View mCameraContainer;
    YdpWebFragment mWebFragment;
    /**
     * Created at the start of init; handleCMB skips its work while this is null, but cmbPay and
     * jumpH5Pay call it directly.
     */
    private CMBApi cmbApi;

    /**
     * Sends no extras, so init reads a null url and isTest false; goBack later reports RESULT_OK
     * to the caller.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PayActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PayActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String url, boolean isTest) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_TEST, isTest);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
     */
    public static void startInNewTask(Context context, String url, boolean isTest) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_TEST, isTest);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Runs first so the launch intent is offered to the CMB library before anything else reads
        // it.
        createCMB();

        mInnerHandler = new InnerHandler(new WeakReference<>(this));
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        boolean isTest = intent.getBooleanExtra(IS_TEST, false);
        if (isTest) {
            String ip = MMKVHelper.getString("ip", null);
            url = "http://" + ip + url;
        }
        // On first creation the page fragment is added under its class-name tag. After recreation
        // the fragment manager has already restored it, so it is found by that same tag and shown,
        // and no second copy is added.
        if (savedInstanceState == null) {
            mWebFragment = YdpWebFragment.newInstance(-1, "新的web", url);
            mFragmentManager
                    .beginTransaction()
                    .add(R.id.web_container, mWebFragment, YdpWebFragment.class.getName())
                    .commit();
        } else {
            mWebFragment = (YdpWebFragment) mFragmentManager.findFragmentByTag(YdpWebFragment.class.getName());
            mFragmentManager
                    .beginTransaction()
                    .show(mWebFragment)
                    .commit();
        }

        // The camera area gets the full screen width and a height worked out by calcCameraHeight
        // from the height left after the status and navigation bars. mCameraContainer must already
        // be bound by PayActivity_ViewBinding at this point.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int maxHeight = metrics.heightPixels - Utils.getStatusBarHeight(this) - Utils.getNavigationBarHeight(this);
        int height = ViewFinderView1.calcCameraHeight(getApplicationContext(), width, maxHeight);
        ViewGroup.LayoutParams layoutParams = mCameraContainer.getLayoutParams();
        layoutParams.height = height;
        mCameraContainer.setLayoutParams(layoutParams);

    }

    @Override
    public ApiService getApiService() {
        // Built lazily on the first call and reused afterwards, including from the upload thread.
        if (apiService == null) {
            apiService = new ApiFactory().createApiService();
        }
        return apiService;

    }

    @Override
    protected void goBack() {
        // Every exit through goBack reports RESULT_OK, whether the back key or the handler
        // triggered it.
        setResult(RESULT_OK);
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        // The page gets the back key first (its answer arrives in onBackPressedHandle).
        if (mWebFragment == null || !mWebFragment.onBackPressed()) {
            goBack();
        }
    }

    /**
     * Receives the page's answer to a back press: true cancels any pending MSG_GO_BACK, and false
     * leaves the screen.
     */
    public void onBackPressedHandle(boolean backHandle) {
        if (backHandle) {
            if (mInnerHandler != null) {
                mInnerHandler.removeMessages(InnerHandler.MSG_GO_BACK);
            }
        } else {
            goBack();
        }
    }

    /**
     * Runs on the main looper and fetches the activity through the weak reference, so a message
     * that arrives after the activity is gone does nothing.
     */
    class InnerHandler extends Handler {

        private static final int MSG_GO_BACK = 0;
        private static final int MSG_UPGRADE = 1;

        private WeakReference<PayActivity> weakReference;

        public InnerHandler(WeakReference<PayActivity> weakReference) {
            super(Looper.getMainLooper());
            this.weakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            PayActivity activity = weakReference.get();
            if (activity == null) return;

            // Any message, MSG_UPGRADE included, first drops a queued MSG_GO_BACK.
            if (hasMessages(MSG_GO_BACK)) {
                removeMessages(MSG_GO_BACK);
            }
            switch (msg.what) {
                case MSG_GO_BACK:
                    activity.status = STATUS_IDLE;
                    activity.goBack();
                    break;
                case MSG_UPGRADE:
                    // Reopens the upgrade guard after the three-second delay, even when no upgrade
                    // state ever arrived.
                    isCheck = false;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onUpgradeState(int state) {
        // Only these two states clear the guard here; any other state leaves it set until
        // MSG_UPGRADE fires.
        switch (state) {
            case UpgradeUtil.DISALLOW_UPGRADE:
                isCheck = false;
                ToastUtil.toast(getString(R.string.already_up_to_date));
                break;
            case UpgradeUtil.NETWORK_ERROR:
                isCheck = false;
                ToastUtil.toast(R.string.toast_network_error);
                break;
        }
    }

    public void checkUpgrade() {
        // No stored login result means no check is made and no message is queued.
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        if (loginResult == null) return;
        if (isCheck) return;
        isCheck = true;
        UpgradeUtil upgradeUtil = new UpgradeUtil();
        upgradeUtil.checkUpgrade(this, false, loginResult);
        if (mInnerHandler == null) {
            mInnerHandler = new InnerHandler(new WeakReference<>(this));
        }
        // Removing the earlier message first means only the latest check's three-second timer (3 *
        // 1000 = 3000 ms) reopens the guard.
        mInnerHandler.removeMessages(InnerHandler.MSG_UPGRADE);
        mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_UPGRADE, 3 * 1000);
    }

    @Override
    public void hideCamera() {
        // Wrapped in runOnUiThread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFragment();
                // The camera is stopped only when the container was actually visible, but the web
                // view gets focus back on every call.
                if (mCameraContainer.getVisibility() != View.GONE) {
                    mCameraContainer.setVisibility(View.GONE);
                    if (mScannerFragment != null) {
                        mScannerFragment.stopCamera();
                    }
                }
                if (mWebFragment != null) mWebFragment.requestWebFocus();
            }
        });

    }

    @Override
    public void showCamera(final int marginTop, final int type, final boolean manual) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing while the camera is already visible, so a second call neither
                // changes the margin nor passes a new type or manual flag.
                if (mCameraContainer.getVisibility() != View.VISIBLE) {
                    Log.d(TAG, "run: updateFramingRect=VISIBLE");
                    showBarcodeFragment(type, manual);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCameraContainer.getLayoutParams();
                    // The layout is updated only when the margin changes, which avoids a needless
                    // relayout.
                    if (layoutParams.topMargin != marginTop) {
                        layoutParams.topMargin = marginTop;
                        mCameraContainer.setLayoutParams(layoutParams);
                    }
                    mCameraContainer.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private void showBarcodeFragment(int type, boolean manual) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The scanner fragment is built once with the first type and manual values; later calls
        // reuse it, so later values are not applied.
        if (mScannerFragment == null) {
            mScannerFragment = BarcodeFragment.newInstance(type, manual);
        }
        // It is added on first use; after hideFragment it is still added, so it is shown instead.
        if (!mScannerFragment.isAdded()) {
            transaction.add(R.id.camera_container, mScannerFragment, mScannerFragment.getClass().getSimpleName());
        } else {
            transaction.show(mScannerFragment);
        }
        transaction.commit();
    }

    private void hideFragment() {
        // Does nothing before the first showCamera call.
        if (mScannerFragment == null) return;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(mScannerFragment);
        transaction.commit();
    }

    /**
     * Click handler for bt_show and bt_hide, wired by PayActivity_ViewBinding.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_show:
                mWebFragment.setItem();
                break;
            case R.id.bt_hide:
                hideCamera();

                break;
        }
    }

    @Override
    public void updateBarcode(String text) {
        getBarcode(text);
    }

    public void showSaveWindow(HybridPlugin.ShareContent shareContent) {
        // The popup is created once and anchored to the web container each time it is shown.
        if (saveWindow == null) {
            saveWindow = new SaveWindow(this);
            saveWindow.init(null);
        }
        saveWindow.show(mWebContainer, shareContent);
    }

    /**
     * Returns true only when a visible window was dismissed.
     */
    public boolean closeSaveWindow() {
        boolean isClose = false;
        if (saveWindow != null && saveWindow.isShowing()) {
            saveWindow.dismiss();
            isClose = true;
        }
        return isClose;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also offered to the CMB library, whatever its request code.
        handleCMB(data);
        if (requestCode == SELECT_FILE) {
            onSelectFileResult(resultCode, data);
        } else if (requestCode == 79 && resultCode == Activity.RESULT_OK) {
            getBarcode(data.getStringExtra("barcode"));
        }
    }

    public void onSelectFileResult(int resultCode, Intent data) {
        // Type and size checks run before resultCode is looked at, and only RESULT_OK leads to an
        // upload.
        if (data == null) return;
        String path = ContentUriUtils.getPath(this, data.getData());
        File selectFile = new File(path);
        if (!isFileSupport(selectFile)) {
            ToastUtil.toast(R.string.toast_file_type_error);
            return;
        }
        // The limit is 4 * 1024 * 1024 = 4194304 bytes and does not apply when the MIME type
        // contains "image": a 5 MB docx is refused, but a 5 MB jpg passes.
        if (FileUtils.getFileLength(selectFile) > 4 * 1024 * 1024 && !isJpgOrPngFile(selectFile)) {
            ToastUtil.toast(R.string.toast_file_size_limit);
            return;
        }
        if (resultCode == RESULT_OK) {
            uploadFile(uploadData, selectFile);
        }
    }

    public void setUploadData(HybridPlugin.UploadData uploadData) {
        this.uploadData = uploadData;
    }

    /**
     * Shows a progress dialog, then works on a short-lived pool thread: it reads the login token,
     * URL-encodes the file name, calls the signature endpoint at "/api" plus signUrl
     * synchronously, and posts the file with the returned form fields. The dialog is dismissed on
     * the UI thread after both success and failure, and any Throwable, such as a missing login
     * result, ends in an upload-error toast.
     */
    public void uploadFile(final HybridPlugin.UploadData uploadData, final File file) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.dialog_uploading));
        dialog.show();
        final String url = uploadData.getUploadUrl();
        final String signUrl = uploadData.getSignatureUrl();
        ExecutorService service = ThreadManager.getInstance().createShortPool();
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                    String token = loginResult.getJwtToken();
                    String encode = URLEncoder.encode(file.getName());
                    Response<ApiResult<ResourceSignature>> response = getApiService().getResSignature("/api" + signUrl, token, encode).execute();
                    // A non-null exception means the signature call failed, and no file is posted.
                    ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 19);
                    if (apiException != null) {
                        ToastUtil.toast(R.string.toast_interface_error);
                    } else {
                        ResourceSignature resourceSignature = response.body().data;
                        if (resourceSignature != null) {

                            // These fields become plain form parts in postFile, ahead of the file
                            // part.
                            Map<String, Object> signatureParam = new HashMap<>();
                            signatureParam.put("key", resourceSignature.getKey());
                            signatureParam.put("policy", resourceSignature.getPolicy());
                            signatureParam.put("callback", resourceSignature.getCallback());
                            signatureParam.put("signature", resourceSignature.getSignature());
                            signatureParam.put("OSSAccessKeyId", resourceSignature.getAccessId());
                            signatureParam.put("host", resourceSignature.getHost());
                            signatureParam.put("success_action_status", 200);
                            postFile(url, signatureParam, file, encode);
                        } else {
                            ToastUtil.toast(R.string.toast_interface_data_error);
                        }
                    }
                    if (PayActivity.this != null) {
                        PayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtil.toast(R.string.toast_image_upload_error);
                    if (PayActivity.this != null) {
                        PayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread; uploadFile calls it from its pool thread. Each param is sent
     * through String.valueOf, so 200 becomes "200". The file part is named "file" and carries the
     * encoded name and the file's MIME type.
     */
    protected void postFile(String url, Map<String, Object> params, File file, String
            filename) {
        OkHttpClient client = RetrofitFactory.getHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }

        if (file != null) {
            builder.addFormDataPart("file", filename, RequestBody.create(MediaType.parse(FileUtils
                    .getMIMEType(file)), file));
        }

        final Request request = new Request.Builder().url(url)
                .post(builder.build()).tag(PayActivity.this).build();
        try {
            // Uses a copy of the shared client with a 20000 ms (20 s) read timeout; the shared
            // client keeps its own settings.
            okhttp3.Response response = client.newBuilder().readTimeout(20000, TimeUnit
                    .MILLISECONDS).build().newCall(request).execute();
            if (response.isSuccessful()) {
                ApiResult<Accessory> fileUploadApiResult = JacksonEngine.fromJson(response.body().string(),
                        new TypeReference<ApiResult<Accessory>>() {
                        });

                // The uid is inserted without quotes: fileInfo {"id":1} and uid 7 give
                // {"fileInfo": {"id":1}, "uid": 7}. uploadFileSuccess is then called on this
                // background thread.
                String body = "{\"fileInfo\": " + JacksonEngine.toJson(fileUploadApiResult.data)
                        + ", \"uid\": " + uploadData.getUid() + "}";
                uploadFileSuccess(body);
            } else {
                // A failed response is closed here, because its body is never read.
                response.close();
                ToastUtil.toast(R.string.toast_file_upload_error);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast(R.string.toast_file_upload_error);
        }
    }

    /**
     * True for any MIME type that contains "image", gif included, not only jpg and png.
     */
    private boolean isJpgOrPngFile(File file) {
        String mimeType = FileUtils.getMIMEType(file);
        return mimeType.contains("image");
    }

    private boolean isFileSupport(File file) {
        // The suffix is lowercased before lookup, so "A.JPG" matches "jpg"; a name with no suffix
        // is refused.
        String fileTypeName = CommonUtils.getFileSuffixNameNoDot(file.getName());
        if (fileTypeName == null) return false;
        return isExtensionSupport(fileTypeName.toLowerCase());
    }

    private boolean isExtensionSupport(String extension) {
        // A fixed allow-list of eight extensions, rebuilt on every call; toArray makes T Object in
        // contains.
        ArrayList<String> fileType = new ArrayList<>();
        fileType.add("jpg");
        fileType.add("jpeg");
        fileType.add("png");
        fileType.add("txt");
        fileType.add("xls");
        fileType.add("xlsx");
        fileType.add("doc");
        fileType.add("docx");

        return contains(fileType.toArray(), extension);
    }

    /**
     * 判断数组中是否包含指定值
     */
    public static <T> boolean contains(T[] arr, T targetValue) {
        // Linear search using targetValue.equals, so a null target throws, while null entries
        // simply never match.
        for (T s : arr) {
            if (targetValue.equals(s)) return true;
        }
        return false;
    }

    private void getBarcode(String barcode) {
        // The same null check on mWebFragment appears in each forwarding method below, so a result
        // that arrives before the page exists is lost.
        if (mWebFragment != null) {
            mWebFragment.onHandleResult(barcode);
        }
    }

    public void uploadImageSuccess(String imgInfo) {
        if (mWebFragment != null) {
            mWebFragment.uploadImageSuccess(imgInfo);
        }
    }

    public void uploadFileSuccess(String fileInfo) {
        if (mWebFragment != null) {
            mWebFragment.uploadFileSuccess(fileInfo);
        }
    }

    public void cmbPayCallback(String result) {
        if (mWebFragment != null) {
            mWebFragment.cmbPayCallback(result);
        }
    }

    private void createCMB() {
        String appId = "YOUR_CMB_APP_ID";
        cmbApi = CMBApiFactory.createCMBAPI(this, appId);
        // The launch intent is offered here as well, so a CMB response that starts this activity
        // is still handled.
        handleCMB(getIntent());
    }

    private void handleCMB(Intent intent) {
        Log.d(TAG, "handleCMB: intent=" + intent + ",cmbApi=" + cmbApi);
        if (cmbApi != null) {
            // When the library recognises the intent it calls back into onResp on this activity;
            // the boolean is only logged.
            boolean handled = cmbApi.handleIntent(intent, this);
            Log.d(TAG, "handleCMB: handled=" + handled);
        }
    }

    public void cmbPay(final String requestData, final String jumpAppUrl, final String h5Url, final String payMethod) {
        // Needs cmbApi from init. When the bank app is missing, a dialog offers H5 payment or a
        // store install of package "cmb.pb".
        boolean isInstall = cmbApi.isCMBAppInstalled();
        if (isInstall) {
            CMBRequest cmbRequest = new CMBRequest();
            cmbRequest.requestData = requestData;
            cmbRequest.CMBJumpAppUrl = jumpAppUrl;
            cmbRequest.CMBH5Url = h5Url;//h5的地址
            cmbRequest.method = payMethod;
            cmbRequest.isShowNavigationBar = true;
            // At least one of the H5 URL and the jump URL must be present.
            if (TextUtils.isEmpty(cmbRequest.CMBH5Url) && TextUtils.isEmpty(cmbRequest.CMBJumpAppUrl)) {
                ToastUtil.toast(R.string.toast_cmb_params_error);
                return;
            }
            try {
                cmbApi.sendReq(cmbRequest);
            } catch (IllegalArgumentException e) {
                ToastUtil.toast(R.string.toast_cmb_pay_failed);
            }
        } else {
            CMBTipsDialog.Builder builder = new CMBTipsDialog.Builder(this);
            builder.setOnCMBPayListener(new CMBTipsDialog.OnCMBPayListener() {
                @Override
                public void h5Pay() {
                    jumpH5Pay(requestData, h5Url, payMethod);
                }

                @Override
                public void gotoInstall() {
                    String packageName = "cmb.pb";
                    goToMarket(packageName);
                }
            });
            CMBTipsDialog dialog = builder.build();
            dialog.show();
        }
    }

    public void goToMarket(String packageName) {
        try {
            // An ActivityNotFoundException, thrown when no app handles market URIs, shows a toast
            // instead.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_app_store_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    private void jumpH5Pay(String requestData, String h5Url, String payMethod) {
        CMBRequest cmbRequest = new CMBRequest();
        cmbRequest.requestData = requestData;
        // The jump URL is blanked so only the H5 page is used, which means the H5 URL is required.
        cmbRequest.CMBJumpAppUrl = "";
        cmbRequest.CMBH5Url = h5Url;//h5的地址
        cmbRequest.method = payMethod;
        cmbRequest.isShowNavigationBar = true;
        if (TextUtils.isEmpty(cmbRequest.CMBH5Url)) {
            ToastUtil.toast(R.string.toast_h5_url_empty);
            return;
        }
        try {
            cmbApi.sendReq(cmbRequest);
        } catch (IllegalArgumentException e) {
            ToastUtil.toast(R.string.toast_cmb_pay_failed);
        }
    }

    @Override
    public void onResp(CMBResponse response) {
        int respCode = response.respCode;
        Log.d(TAG, "handleCMB: response=" + response);
        // Only the response code reaches the page, as a decimal string: respCode 0 becomes "0".
        cmbPayCallback(respCode + "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent, including the one on resume.
        setIntent(intent);
        handleCMB(intent);
        handleABCPayCallback(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Checked on every resume, once the page fragment has resumed and built its web view. An
        // empty or missing callback JSON is ignored.
        handleABCPayCallback(getIntent());
    }

    private void handleABCPayCallback(Intent intent) {
        // Only JSON that is neither null nor empty is passed on to the page.
        String json = AbcPayUtil.takeCallbackJson(intent);
        if (TextUtils.isEmpty(json)) return;
        abcPayCallback(json);
    }

    public void abcPayCallback(String json) {
        if (mWebFragment != null) {
            mWebFragment.abcPayCallback(json);
        }
    }
}

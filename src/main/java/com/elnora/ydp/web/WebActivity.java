/*
 * Hosts a YdpWebFragment that shows a web page and passes native results back to it. Those results
 * are scanned codes from a BarcodeFragment shown over the page, picked files that are checked,
 * signed through the ApiService and posted as a multipart form, and payment responses from the
 * CMBApi library. The static start methods put the url and an isTest flag in the intent. init then
 * builds the CMBApi, the InnerHandler and the fragment, and sizes the camera container. Results
 * that arrive through onActivityResult, onNewIntent, updateBarcode and the notify overrides are
 * forwarded to mWebFragment, and an upgrade check is throttled by isCheck, which the handler
 * clears three seconds later.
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

import butterknife.BindView;
import butterknife.OnClick;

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
import com.google.gson.Gson;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.scan.BarcodeFragment;
import com.elnora.ydp.scan.OnBarcodeListener;
import com.elnora.ydp.scan.OnCameraListener;
import com.elnora.ydp.util.BitmapUtil;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.ViewFinderView1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * webview
 * 处理js的调用
 */
public class WebActivity extends AppActivity implements OnCameraListener, OnBarcodeListener, CMBEventHandler {
    /**
     * onActivityResult below never compares against this value; it reacts only to SELECT_FILE and
     * the literal 79.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * onActivityResult sends this request code to onSelectFileResult, so a file picker must be
     * launched with this value for its result to be handled.
     */
    public static final int SELECT_FILE = 100;
    private static final String TAG = "WebActivity";
    /**
     * Values for status; the InnerHandler sets status back to STATUS_IDLE before it goes back.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_HANDLING = 1;
    private int status = STATUS_IDLE;
    /**
     * Intent extra keys that init reads back; when isTest is true the url is treated as a path and
     * prefixed in init.
     */
    public static final String KEY_URL = "url";
    public static final String IS_TEST = "isTest";
    private FragmentManager mFragmentManager;
    private ApiService apiService;

    /**
     * No url extra is set, so init reads a null url and the fragment is created with it; the
     * caller gets RESULT_OK when the page closes through goBack.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WebActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String url, boolean isTest) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_TEST, isTest);
        context.startActivity(intent);
    }

    /**
     * 不能给activity finish结果的地方使用
     */
    public static void startInNewTask(Context context, String url, boolean isTest) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_TEST, isTest);
        context.startActivity(intent);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // createCMB runs first so the launching intent reaches the CMBApi; handleCMB does nothing
        // while cmbApi is null, so later calls from onActivityResult and onNewIntent depend on
        // this step.
        createCMB();

        // The handler reaches the activity only through a weak reference and runs on the main
        // looper.
        mInnerHandler = new InnerHandler(new WeakReference<WebActivity>(this));
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);
        // Only urls containing this host get an action bar with a back button; that button
        // finishes directly and skips goBack and its RESULT_OK.
        if (!TextUtils.isEmpty(url) && url.contains("qr.alipay.com")) {
            initActionBar();
            if (null != tvLeft) {
                setVisibility(tvLeft, View.VISIBLE);
                tvLeft.setText(R.string.button_back);
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_back, 0, 0, 0);
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        boolean isTest = intent.getBooleanExtra(IS_TEST, false);
        if (isTest) {
            String ip = MMKVHelper.getString("ip", null);
            url = "http://" + ip + url;
        }
        // On first creation the fragment is added under its class name as tag. After recreation
        // the framework has already restored it, so it is found by that same tag and shown, and no
        // second copy is added.
        if (savedInstanceState == null) {
            mWebFragment = YdpWebFragment.newInstance(-1, "新的web", url);
            mFragmentManager.beginTransaction().add(R.id.web_container, mWebFragment, YdpWebFragment.class.getName()).commit();
        } else {
            mWebFragment = (YdpWebFragment) mFragmentManager.findFragmentByTag(YdpWebFragment.class.getName());
            mFragmentManager.beginTransaction().show(mWebFragment).commit();
        }

        // The usable height is the screen height minus the status and navigation bars, for example
        // 1920 - 72 - 144 = 1704 pixels; ViewFinderView1 derives the camera container's height
        // from that height and the width.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int navigationBarHeight = Utils.getNavigationBarHeight(this);
        screenHeight = screenHeight - statusBarHeight - navigationBarHeight;
        int cameraHeight = ViewFinderView1.calcCameraHeight(getApplicationContext(), screenWidth, screenHeight);
        ViewGroup.LayoutParams layoutParams = mCameraContainer.getLayoutParams();
        layoutParams.height = cameraHeight;
        mCameraContainer.setLayoutParams(layoutParams);

    }

    @Override
    public ApiService getApiService() {
        // Created on first use and reused afterwards, including for the signature request made on
        // the upload thread.
        if (apiService == null) {
            apiService = new ApiFactory().createApiService();
        }
        return apiService;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * No presenter; this screen calls the web fragment directly.
     */
    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    /**
     * Every exit through goBack reports RESULT_OK to a caller that used startActivityForResult.
     */
    @Override
    protected void goBack() {
        setResult(RESULT_OK);
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        // The web fragment gets the first chance to consume back; the activity closes only when
        // the fragment returns false.
        boolean handled = (mWebFragment != null && mWebFragment.onBackPressed());
        if (!handled) {
            goBack();
        }
    }

    /**
     * webview未处理返回事件返回
     * 关闭页面
     */
    public void onBackPressedHandle(boolean hasHandle) {
        if (hasHandle) {
            if (mInnerHandler != null) {
                mInnerHandler.removeMessages(InnerHandler.MSG_GO_BACK);
            }
        } else {
            goBack();
        }

    }

    /**
     * A non-static inner class, so it can also write the activity's isCheck field directly; goBack
     * goes through the weak reference and is skipped once that reference is cleared.
     */
    class InnerHandler extends Handler {
        private static final int MSG_GO_BACK = 0;
        private static final int MSG_UPGRADE = 1;
        private WeakReference<WebActivity> weakReference;

        public InnerHandler(WeakReference<WebActivity> webActivity) {
            super(Looper.getMainLooper());
            weakReference = webActivity;
        }


        @Override
        public void handleMessage(Message msg) {
            WebActivity webActivity = weakReference.get();
            if (webActivity == null) {
                return;
            }
            // A queued go-back message is dropped whenever any message is handled, so a go-back
            // being handled now cannot run a second time.
            if (hasMessages(MSG_GO_BACK)) {
                removeMessages(MSG_GO_BACK);
            }
            switch (msg.what) {

                case MSG_GO_BACK:
                    webActivity.status = STATUS_IDLE;
                    webActivity.goBack();
                    break;

                // Releases the upgrade throttle three seconds after checkUpgrade started, even if
                // UpgradeUtil never reported a state.
                case MSG_UPGRADE:
                    isCheck = false;
                    break;

            }
        }
    }

    @Override
    public void onUpgradeState(int state) {
        switch (state) {
            // 已是最新版本
            case UpgradeUtil.DISALLOW_UPGRADE:
                isCheck = false;
                ToastUtil.toast(getString(R.string.already_up_to_date));
                break;

            // 网络错误
            case UpgradeUtil.NETWORK_ERROR:
                isCheck = false;
                ToastUtil.toast(R.string.toast_network_error);
                break;

            default:
                break;
        }
    }

    private InnerHandler mInnerHandler;
    boolean isCheck = false;

    /**
     * 升级检查
     */
    public void checkUpgrade() {
        // Nothing happens without a stored login result; with one, isCheck blocks repeated checks
        // until onUpgradeState or the delayed message clears it.
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        if (loginResult != null) {
            if (isCheck) {
                return;
            }
            isCheck = true;
            UpgradeUtil util = new UpgradeUtil();
            util.checkUpgrade(this, false, loginResult);
            if (mInnerHandler == null) {
                mInnerHandler = new WebActivity.InnerHandler(new WeakReference<WebActivity>(this));
            }
            // Removing before sending keeps at most one pending reset, which fires after 3 * 1000
            // = 3000 ms.
            mInnerHandler.removeMessages(WebActivity.InnerHandler.MSG_UPGRADE);
            mInnerHandler.sendEmptyMessageDelayed(WebActivity.InnerHandler.MSG_UPGRADE, 3 * 1000);
        }
    }


    /**
     * Views bound by ButterKnife; init sizes mCameraContainer, and showCamera positions and shows
     * it.
     */
    @BindView(R.id.web_container)
    View mWebContainer;
    @BindView(R.id.camera_container)
    View mCameraContainer;
    private BarcodeFragment mScannerFragment;

    @Override
    public void hideCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFragment();
                if (mCameraContainer.getVisibility() != View.GONE) {
                    mCameraContainer.setVisibility(View.GONE);
                    if (mScannerFragment != null) {
                        mScannerFragment.stopCamera();
                    }
                }
                if (mWebFragment != null) {
                    mWebFragment.requestWebFocus();
                }
            }
        });

    }

    @Override
    public void showCamera(int marginTop, int type, boolean manual) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 打开扫码
                if (mCameraContainer.getVisibility() != View.VISIBLE) {
                    Log.d(TAG, "run: updateFramingRect=VISIBLE");
                    showBarcodeFragment(type, manual);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCameraContainer.getLayoutParams();
                    int topMargin = layoutParams.topMargin;
                    if (topMargin != marginTop) {
                        layoutParams.topMargin = marginTop;
                        mCameraContainer.setLayoutParams(layoutParams);
                    }
                    mCameraContainer.setVisibility(View.VISIBLE);

                }
            }
        });


    }

    /**
     * The scanner fragment is created once, with the type and manual flag of the first call; later
     * calls show that same instance, so new arguments are not applied.
     */
    private void showBarcodeFragment(int type, boolean manual) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (mScannerFragment == null) {
            mScannerFragment = BarcodeFragment.newInstance(type, manual);
        }
        if (!mScannerFragment.isAdded()) {
            transaction.add(R.id.camera_container, mScannerFragment, mScannerFragment.getClass().getSimpleName());
        } else {
            transaction.show(mScannerFragment);
        }

        transaction.commit();
    }


    /**
     * Hiding keeps the fragment attached, which is why showBarcodeFragment can later show it again
     * instead of adding it.
     */
    private void hideFragment() {
        if (mScannerFragment == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(mScannerFragment);

        transaction.commit();
    }


    /**
     * Click handler for the two buttons in this layout: one hides the camera, and the other calls
     * setItem on the web fragment.
     */
    @OnClick({R.id.bt_hide, R.id.bt_show})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.bt_hide) {
            hideCamera();
        } else if (id == R.id.bt_show) {
            mWebFragment.setItem();
        }
    }


    private SaveWindow saveWindow;

    YdpWebFragment mWebFragment;

    @Override
    public void updateBarcode(String string) {
        getBarcode(string);
    }

    /**
     * 评论的图片预览
     */
    public void showSaveWindow(HybridPlugin.ShareContent shareContent) {
        if (saveWindow == null) {
            saveWindow = new SaveWindow(this);
            saveWindow.init(null);
        }
        saveWindow.show(mWebContainer, shareContent);
    }

    /**
     * 关闭图片预览
     *
     * @return 是否关闭
     */
    public boolean closeSaveWindow() {
        if (saveWindow != null && saveWindow.isShowing()) {
            saveWindow.dismiss();
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleCMB runs for every result, whatever the request code, so the payment library sees
        // any returning intent before the specific cases below.
        super.onActivityResult(requestCode, resultCode, data);
        handleCMB(data);
        if (requestCode == SELECT_FILE) {
            onSelectFileResult(resultCode, data);
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("barcode");
            getBarcode(barcode);
        }
    }


    /**
     * The picked content Uri is resolved to a path; the extension must be on the allow-list, and a
     * non-image file must not exceed 4 * 1024 * 1024 = 4194304 bytes. For example, a 5 MB docx is
     * rejected while a 5 MB jpg passes, because images are thumbnailed before upload. The upload
     * starts only with RESULT_OK and uses the uploadData stored earlier.
     */
    public void onSelectFileResult(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        String path = ContentUriUtils.getPath(this, uri);
        File file = new File(path);
        if (!isFileSupport(file)) {
            ToastUtil.toast(R.string.toast_file_type_error);
            return;
        }
        double length = FileUtils.getFileLength(file);
        // 非图片文件最大4M
        if (length > 4 * 1024 * 1024 && !isJpgOrPngFile(file)) {
            ToastUtil.toast(R.string.toast_file_size_limit);
            return;
        }
        if (resultCode == RESULT_OK) {
            uploadFile(uploadData, file);
        }
    }

    /**
     * Set through setUploadData before the picker returns; it supplies the upload url, the
     * signature url and the uid sent back to the page.
     */
    HybridPlugin.UploadData uploadData;

    public void setUploadData(HybridPlugin.UploadData uploadData) {
        this.uploadData = uploadData;
    }

    /**
     * Shows a progress dialog on the calling thread, then does the network work on a pool thread:
     * it fetches a signature and posts the file. The finally block dismisses the dialog on the UI
     * thread whatever the outcome.
     */
    public void uploadFile(HybridPlugin.UploadData uploadData, File file) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.dialog_uploading));
        dialog.show();
        String url = uploadData.getUploadUrl();
        String signatureUrl = uploadData.getSignatureUrl();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An image file is replaced by a thumbnail file from BitmapUtil; any other
                    // file is sent unchanged.
                    File thumbFile = isJpgOrPngFile(file) ? new File(BitmapUtil.getImageThumbnail(file)) : file;
                    String loginResultJson = MMKVHelper.getString("loginResult", null);
                    LoginResult loginResult = JacksonEngine.fromJson(loginResultJson, LoginResult.class);
                    String token = loginResult.getJwtToken();
                    // The original name is URL-encoded once; the same value goes to the signature
                    // request and becomes the multipart file name.
                    String fileNameEncode = URLEncoder.encode(file.getName());
                    // A synchronous call, which works here only because this code runs off the
                    // main thread; "/api" is prefixed to the signature url.
                    retrofit2.Response<ApiResult<ResourceSignature>> result = getApiService().getResSignature("/api" + signatureUrl, token, fileNameEncode).execute();
                    // A non-null exception from analyzeResponse means the signature call failed,
                    // and the upload stops with a toast.
                    Exception exception = ApiException.analyzeResponse(MyApplication.getContext(), result, 19);
                    if (exception != null) {
                        ToastUtil.toast(R.string.toast_interface_error);
                    } else {
                        ApiResult<ResourceSignature> body = result.body();
                        ResourceSignature data = body.data;
                        if (data == null) {
                            ToastUtil.toast(R.string.toast_interface_data_error);
                        } else {
                            // The signature fields become form fields of the post;
                            // success_action_status is stored as a number and turned into text by
                            // postFile.
                            Map<String, Object> params = new HashMap<>();
                            params.put("key", data.getKey());
                            params.put("policy", data.getPolicy());
                            params.put("callback", data.getCallback());
                            params.put("signature", data.getSignature());
                            params.put("OSSAccessKeyId", data.getAccessId());
                            params.put("host", data.getHost());
                            params.put("success_action_status", 200);
                            postFile(url, params, thumbFile, fileNameEncode);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtil.toast(R.string.toast_image_upload_error);
                } finally {
                    if (WebActivity.this != null) {
                        runOnUiThread(new Runnable() {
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
     * Blocks the calling thread, here the upload pool thread. Each param becomes a text form part
     * through String.valueOf, followed by a "file" part typed by the file's MIME type. The request
     * runs on a copy of the shared client with a 20000 ms read timeout, so the shared client's
     * settings stay unchanged.
     */
    protected void postFile(String url, Map<String, Object> params, File file, String fileName) {
        OkHttpClient okHttpClient = RetrofitFactory.getHttpClient();
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                multiBuilder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }
        if (file != null) {
            MediaType mediaType = MediaType.parse(FileUtils.getMIMEType(file));
            RequestBody requestBody = RequestBody.create(mediaType, file);
            multiBuilder.addFormDataPart("file", fileName, requestBody);
        }

        Request request = new Request.Builder()
                .url(url)
                .post(multiBuilder.build())
                .tag(this)
                .build();

        try {
            okhttp3.Response response = okHttpClient
                    .newBuilder()
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request).execute();
            // On success the body is parsed as ApiResult of Accessory, and its data is serialized
            // again and wrapped with the uid, as in {"fileInfo": {...}, "uid": 7}, for the page.
            if (response.isSuccessful()) {
                String string = response.body().string();
                TypeReference<ApiResult<Accessory>> typeReference = new TypeReference<ApiResult<Accessory>>() {
                };
                Accessory data = JacksonEngine.fromJson(string, typeReference).data;
                String accJson = JacksonEngine.toJson(data);
                uploadFileSuccess("{\"fileInfo\": " + accJson + ", \"uid\": " + uploadData.getUid() + "}");
            } else {
                // The failed response is closed to free its connection before the toast.
                response.close();
                ToastUtil.toast(R.string.toast_file_upload_error);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast(R.string.toast_file_upload_error);
        }
    }

    /**
     * Any MIME type containing "image" counts here, but isFileSupport has already limited images
     * to jpg, jpeg and png.
     */
    private boolean isJpgOrPngFile(File file) {
        String mimeType = FileUtils.getMIMEType(file);
        return mimeType.contains("image");
    }

    /**
     * A name without a suffix is unsupported; the suffix is lower-cased, so "Report.DOCX" matches
     * "docx".
     */
    private boolean isFileSupport(File file) {
        String fileName = file.getName();
        String suffix = CommonUtils.getFileSuffixNameNoDot(fileName);
        if (suffix == null) {
            return false;
        }
        return isExtensionSupport(suffix.toLowerCase());
    }

    /**
     * The eight allowed extensions are rebuilt into a fresh list on every call.
     */
    private boolean isExtensionSupport(String extension) {
        List<String> all = new ArrayList<>();
        all.add("jpg");
        all.add("jpeg");
        all.add("png");
        all.add("txt");
        all.add("xls");
        all.add("xlsx");
        all.add("doc");
        all.add("docx");

        return contains(all.toArray(), extension);
    }

    /**
     * A linear search that calls v.equals, so v must not be null; an empty array returns false.
     */
    public static <T> boolean contains(final T[] array, final T v) {
        for (final T e : array)
            if (v.equals(e))
                return true;

        return false;
    }


    /**
     * 处理扫码结果
     */
    private void getBarcode(String string) {
        // Both scan paths, the scanner callback and request code 79, end here; the code is dropped
        // if the fragment is absent.
        if (mWebFragment != null) {
            mWebFragment.onHandleResult(string);
        }
    }

    /**
     * 上传视频成功
     */
    public void uploadVideoSuccess(String path) {
        // Forwards only when the fragment exists; otherwise the path is dropped without notice.
        if (mWebFragment != null) {
            mWebFragment.uploadVideoSuccess(path);
        }
    }

    /**
     * 上传图片成功
     */
    public void uploadImageSuccess(String path) {
        if (mWebFragment != null) {
            mWebFragment.uploadImageSuccess(path);
        }
    }

    /**
     * 上传文件成功
     */
    public void uploadFileSuccess(String path) {
        // postFile calls this from the upload pool thread, so the fragment receives the file JSON
        // off the UI thread.
        if (mWebFragment != null) {
            mWebFragment.uploadFileSuccess(path);
        }
    }

    /**
     * 招行支付
     */
    public void cmbPayCallback(String result) {
        // Receives the payment response code as text from onResp.
        if (mWebFragment != null) {
            mWebFragment.cmbPayCallback(result);
        }
    }

    private CMBApi cmbApi;

    /**
     * 招行创建
     */
    private void createCMB() {
        // Builds the API object with this app id, then offers it the launching intent, so a
        // payment response that started this activity is handled.
        String appId = "YOUR_CMB_APP_ID";
        cmbApi = CMBApiFactory.createCMBAPI(this, appId);

        handleCMB(getIntent());

    }

    private void handleCMB(Intent intent) {
        Log.d(TAG, "handleCMB: intent=" + intent + ",cmbApi=" + cmbApi);
        // This activity is passed as the CMBEventHandler, so a handled response comes back through
        // onResp.
        if (cmbApi != null) {
            boolean handled = cmbApi.handleIntent(intent, this);
            Log.d(TAG, "handleCMB: handled=" + handled);
        }

    }

    /**
     * 招行支付
     */
    public void cmbPay(String requestData, String jumpAppUrl, final String h5Url, final String method) {

        // With the bank app installed, a request is sent only if the H5 url or the jump url is
        // non-empty. Without the app, a dialog offers H5 payment through jumpH5Pay or installing
        // the app from the market. An IllegalArgumentException from sendReq becomes a toast.
        if (cmbApi.isCMBAppInstalled()) {
            CMBRequest req = new CMBRequest();
            req.requestData = requestData;
            req.CMBJumpAppUrl = jumpAppUrl;
            req.CMBH5Url = h5Url;
            req.method = method;
            req.isShowNavigationBar = true;
            if (TextUtils.isEmpty(req.CMBH5Url) && TextUtils.isEmpty(req.CMBJumpAppUrl)) {
                ToastUtil.toast(R.string.toast_cmb_params_error);
            } else {
                try {
                    cmbApi.sendReq(req);
                } catch (IllegalArgumentException e) {
                    ToastUtil.toast(R.string.toast_cmb_pay_failed);
                }
            }
        } else {
            CMBTipsDialog.Builder builder = new CMBTipsDialog.Builder(this);
            CMBTipsDialog tipsDialog = builder.setOnCMBPayListener(new CMBTipsDialog.OnCMBPayListener() {
                @Override
                public void h5Pay() {
                    jumpH5Pay(requestData, h5Url, method);
                }

                @Override
                public void gotoInstall() {
                    goToMarket("cmb.pb");
                }
            }).build();
            tipsDialog.show();
        }
    }

    /**
     * 跳转应用市场
     */
    public void goToMarket(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_app_store_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 招行h5支付
     */
    private void jumpH5Pay(String requestData, final String h5Url, final String method) {
        // Builds the same request as cmbPay, but the jump url is forced empty, so only the H5 url
        // is used and it must be non-empty.
        CMBRequest req = new CMBRequest();
        req.requestData = requestData;
        req.CMBJumpAppUrl = "";
        req.CMBH5Url = h5Url;
        req.method = method;
        req.isShowNavigationBar = true;
        if (TextUtils.isEmpty(req.CMBH5Url)) {
            ToastUtil.toast(R.string.toast_h5_url_empty);
        } else {
            try {
                cmbApi.sendReq(req);
            } catch (IllegalArgumentException e) {
                ToastUtil.toast(R.string.toast_cmb_pay_failed);
            }
        }
    }

    @Override
    public void onResp(CMBResponse cmbResp) {
        Log.d(TAG, "handleCMB: response=" + cmbResp);
        // Concatenating with "" turns respCode into a string before it is forwarded to the page.
        cmbPayCallback("" + cmbResp.respCode);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity may receive a payment response in a new intent, so that intent also
        // goes through handleCMB.
        handleCMB(intent);
    }

    /**
     * 用于接收和发送页面数据
     */
    public void setScanData(String data) {
        // Copies the field into a local before the null check and the call.
        YdpWebFragment webFragment = mWebFragment;
        if (webFragment != null) {
            webFragment.onScanResult(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void notifySelectFilesSuccess(SelectFilesData data) {
        // The selection is serialized to JSON with Gson before it reaches the fragment.
        String dataJson = new Gson().toJson(data);
        mWebFragment.onSelectFilesSuccess(dataJson);
    }

    @Override
    protected void notifyPermissionResult(String code) {
        // The permission code is passed to the page unchanged.
        mWebFragment.onNotifyPermissionResult(code);
    }

    @Override
    protected void notifySettingPageResult(String code) {
        mWebFragment.notifySettingPageResult(code);
    }

    @Override
    protected void notifyInitSaveFileResult(String json) {
        // The JSON goes to the page only when the fragment exists.
        YdpWebFragment webFragment = mWebFragment;
        if (webFragment != null) {
            webFragment.notifyInitSaveFileResult(json);
        }
    }

    @Override
    protected void notifyReceiveFileResult(String json) {
        // The JSON goes to the page only when the fragment exists; otherwise it is dropped.
        YdpWebFragment webFragment = mWebFragment;
        if (webFragment != null) {
            webFragment.notifyReceiveFileResult(json);
        }
    }
}

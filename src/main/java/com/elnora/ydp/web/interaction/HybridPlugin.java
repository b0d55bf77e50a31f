/*
 * Exposes native Android features to web pages: each @JavascriptInterface method parses its JSON
 * argument with JacksonEngine into a nested parameter class, checks required fields, then acts on
 * the host activity held in mActivity. View work is posted with runOnUiThread; uploads, file
 * writes and printer connections run on worker threads or RxJava's io scheduler and answer through
 * host-activity callbacks or toasts. initBase64FileSave must issue a fileId before
 * base64FileReceive appends chunks through fileIdNameMaps, and toConnectSocket fills outputStream
 * before the print callbacks write to it. Static pageName, isRefresh and isFromAccountAssistant
 * carry navigation flags past the activity that set them.
 */
package com.elnora.ydp.web.interaction;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.soldevel.common.BaseActivity;
import com.soldevel.common.LanguageManager;
import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrintTipsDialog;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.OrderPrintPageSize;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.entity.PrintSetting;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.common.mediapicker.business.builder.MediaPicker;
import com.common.mediapicker.listener.OnResultListener;
import com.example.caller.BankABCCaller;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnora.ydh.hybrid.utils.PermissionCheckListener;
import com.elnora.ydh.hybrid.utils.PermissionCheckUtils;
import com.elnora.ydh.hybrid.utils.SharedPrefUtils;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.DebugActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.func.SpeechFuncImpl;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.print.BluePrintConnectActivity;
import com.elnora.ydp.print.BtConnectionHolder;
import com.elnora.ydp.print.CustomerOrderReceipts;
import com.elnora.ydp.print.PrintEquipmentSetActivity;
import com.elnora.ydp.print.PrintHelper;
import com.elnora.ydp.print.PrintQueue;
import com.elnora.ydp.print.SaleOrderReceipts;
import com.elnora.ydp.print.templates.HPOrderPrintTemplate;
import com.elnora.ydp.print.templates.NormalOrderPrintTemplate;
import com.elnora.ydp.print.templates.OrderPrintTemplate;
import com.elnora.ydp.push.NotificationUtils;
import com.elnora.ydp.scan.OnCameraListener;
import com.elnora.ydp.scan.ScannerActivity;
import com.elnora.ydp.util.AndroidUtil;
import com.elnora.ydp.util.BitmapUtil;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.util.FileUtils;
import com.elnora.ydp.util.LocationUtils;
import com.elnora.ydp.util.SystemPermissionUtil;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.web.ImageDisplayActivity;
import com.elnora.ydp.web.PayActivity;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.widget.LocationListDialog;
import com.elnora.ydp.widget.ProgressDialog;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.LogUtils;
import com.prt.esc.printer.Printer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msepay.sdk.openapi.MSEPayAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.yingmei.printsdk.JolimarkPrint;
import com.yingmei.printsdk.bean.DeviceInfo;
import com.yingmei.printsdk.bean.PrintCallback;
import com.yingmei.printsdk.bean.PrintParameters;
import com.yingmei.printsdk.bean.SearchCallback;
import com.yingmei.printsdk.bean.TransType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.ViewFinderView1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * H5与Native交互插件
 */
public class HybridPlugin {
    /**
     * Names the web page sends as permissionName or settingName; the switches in checkPermission,
     * requestPermission, checkSetting and openSettingPage match them exactly and case-sensitively,
     * so "location" in lower case matches nothing.
     */
    private static final String LOCATION = "LOCATION";
    private static final String LOCATION_PERMISSION = "LOCATION_PERMISSION";
    private static final String LOCATION_SERVICE = "LOCATION_SERVICE";
    private static final String NOTIFICATION = "NOTIFICATION";
    private static final String RECORD_AUDIO = "RECORD_AUDIO";
    private static final String TAG = "HybridPlugin";
    /**
     * Set only when the constructor receives an AppActivity; for any other host it stays null, and
     * the methods that check it then skip their work.
     */
    private AppActivity mActivity;
    /**
     * Page name recorded by goBack together with isRefresh when the page asks for a refresh on
     * return; being static, it outlives the activity that goBack finishes.
     */
    public static String pageName;

    /**
     * Set to true only by goBack; nothing in this class resets it to false.
     */
    public static boolean isRefresh = false;

    /**
     * Set to true by switchAccount just before it finishes the current activity; nothing in this
     * class resets it.
     */
    public static boolean isFromAccountAssistant = false;
    /**
     * Links each fileId returned by initBase64FileSave to the absolute path of the file it
     * created; base64FileReceive looks paths up here and drops the entry after the chunk marked
     * isEnd. Entries are added and removed from the separate threads those methods start.
     */
    private Map<String, String> fileIdNameMaps = new HashMap<>();

    private Timer timer;

    boolean isOverTime = false;

    /**
     * The agent parameter is not kept; only an AppActivity host is stored, so passing another
     * Activity type leaves mActivity null.
     */
    public HybridPlugin(AgentWebX5 agent, Activity activity) {
        if (activity instanceof AppActivity) {
            mActivity = ((AppActivity) activity);

        }
    }

    /**
     * 介绍：获取APP平台和版本信息
     * 功能描述：调用后可以获取到当前APP所在平台和版本信息。
     */
    @JavascriptInterface
    public String getVersion() {
        // Without a host activity the caller gets an empty string instead of JSON, so pages must
        // handle both forms.
        if (mActivity == null) return "";
        JSONObject json = new JSONObject();
        try {
            int versionCode = Utils.getVersionCode(mActivity);
            String versionName = Utils.getVersionName(mActivity);
            json.put("platform", "Android");
            // The version code goes in twice, as a string under versionCode and as a number under
            // versionCodeInt, so pages can compare it numerically without parsing the string.
            json.put("versionCode", String.valueOf(versionCode));
            json.put("versionCodeInt", versionCode);
            json.put("versionName", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 介绍：获取APP版本号
     * 功能描述：调用后可以获取到APP版本号
     */
    @JavascriptInterface
    public String getVersionCode() {
        if (mActivity == null) return "";
        JSONObject json = new JSONObject();
        try {
            int versionCode = Utils.getVersionCode(mActivity);
            json.put("versionCode", String.valueOf(versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 介绍：获取是否是BRAND版本
     * 功能描述：调用后可以获取是否是BRAND版本
     */
    @JavascriptInterface
    public String isBrandApp() {
        if (mActivity == null) return "";
        JSONObject json = new JSONObject();
        boolean isBrand = false;
        try {
            // Looks up a boolean resource named is_brand by name at run time; if the build defines
            // none, getIdentifier returns 0, getBoolean throws, and the catch leaves isBrand
            // false.
            int id = mActivity.getResources().getIdentifier("is_brand", "bool", mActivity.getPackageName());
            isBrand = mActivity.getResources().getBoolean(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try keeps the result filled even when the lookup above failed, so the page
        // always sees an isBrand key.
        try {
            json.put("isBrand", isBrand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 介绍：获取APP平台的插件版本信息
     * 功能描述：调用后可以获取APP平台的插件版本信息
     */
    @JavascriptInterface
    public String getPluginVersion() {
        if (mActivity == null) return "";
        JSONObject json = new JSONObject();
        try {
            // Reports a fixed bridge version, versionCode 100 as a string and versionName 1.0.0,
            // which does not follow the app's own version reported by getVersion.
            json.put("platform", "Android");
            json.put("versionCode", String.valueOf(100));
            json.put("versionName", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * 介绍：调用APP内的拨号程序。
     * 功能描述：调用后可以跳转到手机的拨号程序，并将电话填入。
     */
    @JavascriptInterface
    public boolean call(String json) {
        // Malformed or empty JSON leaves phoneInfo null, which is reported by toast and a false
        // return before any dialing.
        final PhoneInfo phoneInfo = JacksonEngine.fromJson(json, PhoneInfo.class);
        if (phoneInfo == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String phone = phoneInfo.phone;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "phone"));
            return false;
        }

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The stored rationale flag records whether the user has already accepted the
                    // in-app calling prompt. Three cases follow: accepted with CALL_PHONE granted
                    // dials at once; not yet accepted shows the prompt first; accepted but not
                    // granted only requests the permission, so the page must call again after the
                    // user grants it.
                    boolean rationale = SharedPrefUtils.getInstance(mActivity).getCallPhonePermissionRationale();
                    if (rationale && PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CALL_PHONE)) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which is why CALL_PHONE has to be granted first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

                        mActivity.startActivity(intent);
                    } else if (!rationale) {
                        // 先确认拨号提示，确认后再走一遍：有权限即拨号，否则申请权限
                        PermissionCheckUtils.checkCallPhonePermissions(mActivity, new PermissionCheckListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                // Calls this same Runnable's run again once the prompt succeeds,
                                // so the three branches are re-evaluated with the updated flag and
                                // permission state.
                                run();
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {

                            }
                        });
                    } else {
                        // Request code 105 is the same one showCamera uses for its
                        // READ_PHONE_STATE request.
                        PermissionManager.requestPermission(mActivity, 105, Manifest.permission.CALL_PHONE);
                    }
                }
            });
        }

        // True means only that the phone number was accepted; the call itself may still wait on
        // the prompt or the permission, or not happen at all when mActivity is null.
        return true;
    }

    /**
     * 介绍：关闭当前页面
     * 注意事项：此接口无参数
     * 功能描述：调用后将关闭当前页面重返前一页面。
     */
    @JavascriptInterface
    public boolean finishPage() {
        CommonLogger.d(TAG, "finishPage:  ");
        // Finishing is posted to the UI thread; true is returned whether or not a host activity
        // exists.
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(() -> mActivity.finish());
        }

        return true;
    }

    /**
     * 介绍：微信小程序支付系统唤起微信客户端
     * 功能描述：微信小程序支付系统调用后可以唤起微信客户端并开始支付；
     */
    @JavascriptInterface
    public boolean weixinMsepay(String payParam) {
        // The payParam string is handed to the payment API unchanged, and the result callback only
        // logs the request code and bundle, so the true returned here says nothing about the
        // outcome of the payment.
        MSEPayAPIFactory.createMSEPayAPI(mActivity, "YOUR_WX_APP_ID")
                .start(payParam, (requestCode, bundle) -> LogUtils.i("onReceiveResult", requestCode + ": " + String.valueOf(bundle)));
        return true;
    }

    /**
     * 介绍：关闭当前页面并标记来自账号助手
     * 注意事项：此接口无参数
     * 功能描述：调用后将关闭当前页面
     */
    @JavascriptInterface
    public boolean switchAccount() {
        CommonLogger.d(TAG, "switchAccount:  ");
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set inside the UI-thread task right before finish, so it is
                    // already true when the activity begins to close.
                    isFromAccountAssistant = true;
                    mActivity.finish();
                }
            });
        }

        return true;
    }

    /**
     * 介绍：保存账号信息
     * 功能描述：调用后可以将账号信息保存到本地存储中。
     */
    @JavascriptInterface
    public boolean saveAccountData(String data) {
        // Parsing into LoginResult only checks that the payload is usable; what gets stored is the
        // raw JSON plus "login": true, so fields LoginResult does not model are kept and later
        // reach getAccountData.
        LoginResult loginResult = JacksonEngine.fromJson(data, LoginResult.class);
        if (loginResult == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        loginResult.setLogin(true);
        JSONObject json = null;
        try {
            // Stored under the key loginResult, which getAccountData, the upload methods and
            // getPrintSettingResult read back for the user data and JWT token. A JSONException
            // here is only logged, leaving the old value in place while true is still returned.
            json = new JSONObject(data);
            json.put("login", true);
            MMKVHelper.putString("loginResult", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 介绍：水印海报分享页
     * 功能描述：调用后可以展示水印海报分享页
     */
    @JavascriptInterface
    public boolean shareContent(String data) {
        // image is the only required field; the rest of ShareContent goes to the host's
        // showSaveWindow as it is.
        ShareContent shareContent = JacksonEngine.fromJson(data, ShareContent.class);
        if (shareContent == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (TextUtils.isEmpty(shareContent.image)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "image"));
            return false;
        }
        if (mActivity != null) {
            // Only WebActivity, MainActivity and PayActivity hosts can show the save window; any
            // other host does nothing, yet the method still returns true.
            if (mActivity instanceof WebActivity) {
                // 使用runOnUiThread方法确保代码在UI线程中执行
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebActivity) mActivity).showSaveWindow(shareContent);
                    }
                });
            } else if (mActivity instanceof MainActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mActivity).showSaveWindow(shareContent);
                    }
                });
            } else if (mActivity instanceof PayActivity) {
                mActivity.runOnUiThread(() -> ((PayActivity) mActivity).showSaveWindow(shareContent));
            }


        }

        return true;
    }

    /**
     * 介绍：打开小程序
     * 功能描述：调用后可以打开小程序
     */
    @JavascriptInterface
    public boolean launchMiniProgram(String data) {
        // userName is required; path is optional, and miniprogramType becomes 0 when the JSON
        // omits it, since it is a primitive int.
        MiniProgram program = JacksonEngine.fromJson(data, MiniProgram.class);
        if (program == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        String userName = program.userName;
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "userName"));
            return false;
        }

        int miniprogramType = program.miniprogramType;
        String path = program.path;
        try {
            String wxAppId = "YOUR_WX_APP_ID";
            // A new API object is created for each call with this app id instead of going through
            // MyApplication.mWxApi.
            IWXAPI miniApi = WXAPIFactory.createWXAPI(mActivity, wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  // 填小程序原始id
            // An empty path leaves req.path at the SDK default rather than sending an empty
            // string.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;  // 拉起小程序页面的可带参路径
            }

            req.miniprogramType = miniprogramType;
            miniApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast(R.string.toast_mini_app_error);
        }

        return true;
    }

    /**
     * 介绍：修改状态栏
     * 功能描述：调用后可以修改状态栏
     */
    @JavascriptInterface
    public boolean statusBarCompat(String json) {
        // Same behaviour under a second bridge name; it forwards the JSON to statusBar and returns
        // its result.
        return statusBar(json);
    }

    /**
     * 介绍：修改状态栏
     * 功能描述：调用后可以修改状态栏
     */
    @JavascriptInterface
    public boolean statusBar(String json) {
        CommonLogger.d(TAG, "statusBar: json:" + json);
        // Parsing happens on the bridge thread so bad JSON can be rejected with false; the color
        // work itself is posted to the UI thread.
        final StatusBar statusBarParam = JacksonEngine.fromJson(json, StatusBar.class);
        if (statusBarParam == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String backgroundColor = statusBarParam.backgroundColor;
                    boolean isDeepTextColor = statusBarParam.isDeepTextColor;


                    // Hosts without a status bar padding view skip the change silently.
                    View statusBarPaddingView = mActivity.getStatusBarPaddingView();
                    if (statusBarPaddingView != null) {
                        try {
                            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and a
                            // few names like "red"; a null, empty or unknown value throws, and the
                            // empty catch leaves the status bar as it was.
                            int bgColor = Color.parseColor(backgroundColor);

                            Utils.initStatusBar(statusBarPaddingView, mActivity.getWindow(), bgColor, isDeepTextColor);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }

        // Returns true once the JSON parsed, before the UI task has run, so a rejected color never
        // reaches the page as a failure.
        return true;
    }


    /**
     * 介绍：保存图片到本地
     * 功能描述：打开图片展示页保存图片
     */
    @JavascriptInterface
    public boolean saveImage(String json) {
        CommonLogger.d(TAG, "saveImage: json:" + json);
        // Storage permission is checked before anything else; when it is missing the request uses
        // code 106 and false is returned without parsing, so the page has to call again after the
        // grant.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }
        DownloadFile downloadFile = JacksonEngine.fromJson(json, DownloadFile.class);
        if (downloadFile != null) {
            final String downloadUrl = downloadFile.url;
            if (TextUtils.isEmpty(downloadUrl)) {
                ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "url"));
                return false;
            }
            final String fileName = downloadFile.name;
            if (TextUtils.isEmpty(fileName)) {
                ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "name"));
                return false;
            }

            if (mActivity != null) {
                // 使用runOnUiThread方法确保代码在UI线程中执行
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is downloaded here; the URL and file name go straight to
                        // ImageDisplayActivity.
                        ImageDisplayActivity.start(mActivity, downloadUrl, fileName);


                    }
                });
            }

            return true;
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
    }

    /**
     * 介绍：下载并保存到本地
     * 功能描述：根据后端的接口地址下载文件
     */
    @JavascriptInterface
    public boolean downloadFile(String json) {
        CommonLogger.d(TAG, "downloadFile: json:" + json);
        // Same storage-permission gate as saveImage, with request code 106 and a false return
        // while the permission is missing.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }
        DownloadFile downloadFile = JacksonEngine.fromJson(json, DownloadFile.class);
        if (downloadFile != null) {
            final String downloadUrl = downloadFile.url;
            if (TextUtils.isEmpty(downloadUrl)) {
                ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "url"));
                return false;
            }
            final String fileName = downloadFile.name;
            if (TextUtils.isEmpty(fileName)) {
                ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "name"));
                return false;
            }
            // GIF names are routed to ImageDisplayActivity just as in saveImage instead of being
            // downloaded here, and true is returned at once.
            boolean gif = FileUtils.isGif(fileName);
            if (gif) {


                if (mActivity != null) {
                    // 使用runOnUiThread方法确保代码在UI线程中执行
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageDisplayActivity.start(mActivity, downloadUrl, fileName);


                        }
                    });
                }


                return true;
            }
            // The download runs on the calling bridge thread and blocks it until DownloadHelper
            // returns; show and hide of the loading indicator are both posted to the UI thread
            // from this thread, so they run in that order around the download.
            showLoading();
            boolean isSuccess = DownloadHelper.download(downloadUrl, fileName);
            CommonLogger.d(TAG, "downloadFile: isSuccess=" + isSuccess);
            hideLoading();
            if (!isSuccess) {
                ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_file_download));
            } else {
                // The success toast appends the download directory so the user can find the saved
                // file.
                ToastUtil.toast(MyApplication.getContext().getString(R.string.common_success_file_download) + ",路径:" + DownloadHelper.getDownloadDir());
            }
            // Here the return value reports the real outcome: false after a failed download, true
            // after a successful one.
            return isSuccess;
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
    }

    private void showLoading() {


        // Posts the host's loading indicator to the UI thread; paired with hideLoading around the
        // blocking download in downloadFile.
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.showLoading();
                    }

                }
            });
        }
    }

    private void hideLoading() {

        // Mirrors showLoading; because both are posted from the same thread, a hide posted after a
        // show runs after it.
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.hideLoading();
                    }
                }
            });
        }

    }


    /**
     * 介绍：从本地选择文件和相片
     * 功能描述：选择照片，拍照，选择文件。可以限制最大的选择数量，文件的最大尺寸和文件类型。
     */
    @JavascriptInterface
    public boolean selectFiles(String json) {

        // Same storage-permission gate as the other file methods, returning false while the
        // request with code 106 is pending.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }
        SelectFilesParams params = JacksonEngine.fromJson(json, SelectFilesParams.class);
        if (params != null) {

            if (mActivity != null) {
                // isSelectOnlyImage, sent under the JSON key "isSelectOnlyImage" because of its
                // setter name, chooses the image picker over the general file picker; the
                // selection itself is handled by the host activity.
                if (params.isSelectOnlyImage()) {

                    mActivity.toSelectImages(params);
                } else {

                    mActivity.toSelectFiles(params);
                }
            }

        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }

        // Returns true even after the bad-parameter toast, so pages cannot tell from the return
        // value whether parsing failed.
        return true;
    }

    /**
     * 将所选文件的内容编码为Base64
     */
    @JavascriptInterface
    public String encodeFileToBase64(String json) {
        SelectFilesData.SelectedFile params = JacksonEngine.fromJson(json, SelectFilesData.SelectedFile.class);

        JSONObject jsonObject = new JSONObject();
        // With bad input the reply is an empty "{}"; with good input it is {"code": "<base64>"}. A
        // null encoding also leaves the key out, because JSONObject.put with a null value removes
        // the mapping.
        if (params != null) {
            String fileToBase64 = ContentUriUtils.base64EncodeToString(Uri.parse(params.getFilePath()));

            try {
                jsonObject.put("code", fileToBase64);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }

        return jsonObject.toString();
    }


    /**
     * 介绍：选择文件上传接口
     * 功能描述：上传文件
     */
    @JavascriptInterface
    public boolean uploadFile(String json) {


        // Same storage-permission gate, returning false while the request is pending.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }
        UploadData uploadData = JacksonEngine.fromJson(json, UploadData.class);

        if (uploadData != null) {

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*"); // This will allow the user to pick a file of any type
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Intent chooser = Intent.createChooser(intent, "选择一个文件上传");
            if (mActivity != null) {
                // uploadData is handed to the host before the picker starts, so the host already
                // holds the upload settings when the result arrives; a MainActivity host is not
                // among the types given it.
                if (mActivity instanceof WebActivity) {
                    ((WebActivity) mActivity).setUploadData(uploadData);
                } else if (mActivity instanceof DebugActivity) {
                    ((DebugActivity) mActivity).setUploadData(uploadData);
                } else if (mActivity instanceof PayActivity) {
                    ((PayActivity) mActivity).setUploadData(uploadData);
                }

                // The result comes back to the host's onActivityResult under request code
                // WebActivity.SELECT_FILE, whichever activity type the host is.
                mActivity.startActivityForResult(chooser, WebActivity.SELECT_FILE);

            }
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }

        return true;
    }

    /**
     * 介绍：选择图片上传接口
     * 功能描述：上传图片
     */
    @JavascriptInterface
    public boolean uploadImage(String json) {
        // Storage is gated here as in the other methods; the camera is checked separately below
        // because the picker can also take photos.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }
        UploadData uploadData = JacksonEngine.fromJson(json, UploadData.class);


        if (uploadData != null) {
            int max = uploadData.max;
            // A max of zero or below, which is also what a missing max gives, is rejected with the
            // image-limit toast and false.
            if (max <= 0) {
                ToastUtil.toast(MyApplication.getContext().getString(R.string.common_upload_image_limit));
                return false;

            }


            // Single-choice uploads force the count to 1 whatever max says; for example max 9 with
            // multiple false allows one image.
            if (!uploadData.multiple) {
                max = 1;
            }
            // The picker needs the camera as well as storage; if the camera is missing all three
            // permissions are requested with code 106 and true is still returned, so the page must
            // call again after the grant.
            if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {


                MediaPicker.create(mActivity)
                        .enableCapture(true)
                        .setShowMode(uploadData.isOnlyCameraPhoto ? 3 : 0)//图片模式
                        .setSingleType(false)
                        .setShowOrigin(true)
                        .setMaxCount(max)
                        .setOnResultListener(new OnResultListener() {


                            @Override
                            public void onHandleResult(List<Uri> results, List<String> resultPaths) {
                                //结果
                                if (resultPaths == null || resultPaths.isEmpty()) {
                                    return;
                                }
                                // Hands the chosen paths to uploadImages, which reduces and
                                // uploads them on a pool thread.
                                HybridPlugin.this.uploadImages(uploadData, resultPaths);

                            }
                        }).start(256);

            } else {
                PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }


        return true;
    }


    /**
     * 介绍：选择视频上传接口
     * 功能描述：上传视频
     */
    @JavascriptInterface
    public boolean uploadVideo(String json) {
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            return false;
        }
        UploadData uploadData = JacksonEngine.fromJson(json, UploadData.class);


        if (uploadData != null) {
            // Same checks as uploadImage: max below 1 is rejected with the video-limit toast, and
            // multiple false forces a count of 1.
            int max = uploadData.max;
            if (max <= 0) {
                ToastUtil.toast(MyApplication.getContext().getString(R.string.common_upload_video_limit));
                return false;
            }

            if (!uploadData.multiple) {
                max = 1;
            }
            if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {


                // Same picker setup as uploadImage except for a fixed show mode of 2; the chosen
                // paths go to the uploadVideo overload below.
                MediaPicker.create(mActivity)
                        .enableCapture(true)
                        .setShowMode(2)
                        .setSingleType(false)
                        .setShowOrigin(true)
                        .setMaxCount(max)
                        .setOnResultListener(new OnResultListener() {

                            @Override
                            public void onHandleResult(List<Uri> results, List<String> resultPaths) {
                                //结果
                                if (resultPaths == null || resultPaths.isEmpty()) {
                                    return;
                                }
                                // Calls the two-argument overload, not this bridge method; the
                                // overload uploads the files on a pool thread.
                                HybridPlugin.this.uploadVideo(uploadData, resultPaths);
                            }
                        }).start(256);


            } else {
                PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }


        return true;
    }

    public void uploadVideo(UploadData uploadData, List<String> paths) {
        // The progress dialog is created and shown on the calling thread and dismissed from the
        // finally block through runOnUiThread, so it closes whether the upload succeeds, fails or
        // throws.
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage(mActivity.getString(R.string.dialog_uploading));
        dialog.show();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {


                    // Videos reuse executeUploadImage: each file is signed and posted as it is,
                    // with no thumbnail step as for images.
                    List<Accessory> videos = new ArrayList<>();


                    // The JWT token comes from the login JSON saved by saveAccountData; any
                    // exception while reading it, such as when nothing is stored, lands in the
                    // catch below and shows the video error toast.
                    LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                    String token = loginResult.getJwtToken();

                    ApiService apiService = mActivity.getApiService();


                    // Files are uploaded one after another on this thread; a file whose signature
                    // or upload fails is skipped with a toast and the loop goes on.
                    for (String path : paths) {
                        File videoFile = new File(path);
                        executeUploadImage(videos, token, apiService, videoFile, uploadData);
                    }


                    // Only the first uploaded video is reported, wrapped as {"videoInfo": {...}};
                    // if every upload failed nothing is sent to the page. Only WebActivity and
                    // MainActivity hosts receive this callback.
                    if (videos.size() > 0) {

                        String videoStr = JacksonEngine.toJson(videos.get(0));


                        if (mActivity != null) {
                            if (mActivity instanceof WebActivity) {
                                ((WebActivity) mActivity).uploadVideoSuccess("{\"videoInfo\": " + videoStr + "}");
                            } else if (mActivity instanceof MainActivity) {
                                ((MainActivity) mActivity).uploadVideoSuccess("{\"videoInfo\": " + videoStr + "}");
                            }
                        }

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtil.toast("视频选择上传异常");


                } finally {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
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

    public void uploadImages(UploadData uploadData, List<String> paths) {
        // Same dialog handling as uploadVideo: shown now, dismissed on the UI thread from the
        // finally block.
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage(mActivity.getString(R.string.dialog_uploading));
        dialog.show();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {


                    List<Accessory> imagesResult = new ArrayList<>();

                    // The single-file and multi-file branches differ only in looping; both reduce
                    // each image with BitmapUtil.getImageThumbnail, upload the reduced file and
                    // report the results as an array.
                    if (paths.size() == 1) {
                        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                        String token = loginResult.getJwtToken();

                        ApiService apiService = mActivity.getApiService();

                        // getImageThumbnail returns the path of the reduced image, and that file,
                        // not the original, is what gets signed and uploaded, so the uploaded name
                        // is the reduced file's name.
                        File thumbnailFile = new File(BitmapUtil.getImageThumbnail(new File(paths.get(0))));

                        executeUploadImage(imagesResult, token, apiService, thumbnailFile, uploadData);

                        // The page receives {"imageInfo": [...]}, an array even for one image;
                        // failed files are simply missing, so three picks with one failure give a
                        // two-element array, and if all fail no callback is made.
                        if (imagesResult.size() > 0) {

                            String imagesString = JacksonEngine.toJson(imagesResult);

                            if (mActivity != null) {
                                if (mActivity instanceof WebActivity) {
                                    ((WebActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + imagesString + "}");
                                } else if (mActivity instanceof MainActivity) {
                                    ((MainActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + imagesString + "}");
                                } else if (mActivity instanceof PayActivity) {
                                    ((PayActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + imagesString + "}");
                                }
                            }
                        }
                    } else {

                        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                        String token = loginResult.getJwtToken();

                        ApiService apiService = mActivity.getApiService();
                        // Each image is reduced and uploaded in turn on this thread, so the dialog
                        // stays up until the last one finishes.
                        for (String path : paths) {
                            File thumbnailFile = new File(BitmapUtil.getImageThumbnail(new File(path)));
                            executeUploadImage(imagesResult, token, apiService, thumbnailFile, uploadData);
                        }
                        if (imagesResult.size() > 0) {

                            String imagesString = JacksonEngine.toJson(imagesResult);

                            if (mActivity != null) {
                                if (mActivity instanceof WebActivity) {
                                    ((WebActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + imagesString + "}");
                                } else if (mActivity instanceof MainActivity) {
                                    ((MainActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + imagesString + "}");
                                } else if (mActivity instanceof PayActivity) {
                                    ((PayActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + imagesString + "}");
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtil.toast("图片选择上传异常");


                } finally {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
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
     * 按质量递减重新压缩图片，直到小于指定大小(KB)
     */
    private void furtherCompress(File file, int maxSize) throws IOException {
        // Decoding with inSampleSize 2 halves each side, so a 4000×3000 image is rewritten at
        // 2000×1500 before any quality steps.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // Rewrites the file at quality 90, 80 and so on, checking the size after each write; the
        // loop stops once the file is no more than maxSize KB, or after the write at quality 20,
        // because quality then drops to 10 and fails the quality > 10 test. Each pass encodes the
        // same decoded bitmap, so losses do not stack.
        int quality = 90;
        do {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            quality -= 10;
        } while (file.length() / 1024L > maxSize && quality > 10);
    }

    /**
     * 获取上传签名后将文件上传，成功结果加入list
     */
    private void executeUploadImage(List<Accessory> list, String token, ApiService apiService, File file, UploadData uploadData) throws IOException {
        // Uploading takes two steps: fetch a signature from the app server at "/api" +
        // signatureUrl using the JWT token and the file name, then post the file with those signed
        // fields to uploadUrl through postFile.
        String uploadUrl = uploadData.uploadUrl;
        String signatureUrl = uploadData.signatureUrl;
        // URLEncoder.encode(String) uses the platform default charset and turns spaces into '+',
        // so "my photo.jpg" becomes "my+photo.jpg"; this encoded form is used for both the
        // signature request and the multipart file name.
        String fileName = URLEncoder.encode(file.getName());
        // execute() runs the Retrofit call synchronously, which is why this method has to run on a
        // worker thread rather than the UI thread.
        Response<ApiResult<ResourceSignature>> response = apiService.getResSignature("/api" + signatureUrl, token, fileName).execute();
        // analyzeResponse returns a non-null result on failure; the file is then skipped with a
        // toast and nothing is added to list. The 19 is passed to it as given.
        if (ApiException.analyzeResponse(MyApplication.getContext(), response, 19) != null) {
            ToastUtil.toast("接口报错");
        } else {
            // A successful response whose data is null is treated as a failed upload for this
            // file.
            ResourceSignature signature = response.body().data;
            if (signature == null) {
                ToastUtil.toast("接口返回数据有误");
            } else {
                // Sized for exactly the seven form fields with load factor 1.0, so the map does
                // not resize while filling.
                Map<String, Object> params = new HashMap<>(7, 1.0F);
                params.put("key", signature.getKey());
                params.put("policy", signature.getPolicy());
                params.put("callback", signature.getCallback());
                params.put("signature", signature.getSignature());
                params.put("OSSAccessKeyId", signature.getAccessId());
                params.put("host", signature.getHost());
                // Sent as the text "200" once postFile applies String.valueOf to every value.
                params.put("success_action_status", 200);
                postFile(uploadUrl, params, file, fileName, list);
            }
        }
    }

    /**
     * Posts a multipart form with every entry of params as a text field plus the file part, and
     * appends the Accessory from a successful response to list. Failures only toast, so callers
     * learn of them by the list not growing.
     */
    protected void postFile(String url, Map<String, Object> params, File file, String fileName, List<Accessory> list) {
        OkHttpClient httpClient = RetrofitFactory.getHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                // String.valueOf turns a null value into the text "null", so a signature missing a
                // field still sends that field.
                builder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }
        if (file != null) {
            // The MIME type comes from the file through FileUtils.getMIMEType, and the file name
            // sent is the URL-encoded one from executeUploadImage.
            builder.addFormDataPart("file", fileName,
                    RequestBody.create(MediaType.parse(com.soldevel.common.util.FileUtils.getMIMEType(file)), file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).tag(mActivity).build();
        try {
            // newBuilder keeps the base client's settings but sets a 20 s read timeout for this
            // request only, leaving the client from RetrofitFactory unchanged.
            okhttp3.Response response = httpClient.newBuilder().readTimeout(20000L, TimeUnit.MILLISECONDS).build()
                    .newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it; the body is expected to be an
                // ApiResult carrying the Accessory in data.
                Accessory accessory = JacksonEngine.fromJson(response.body().string(),
                        new TypeReference<ApiResult<Accessory>>() {
                        }).data;
                if (accessory != null) {
                    list.add(accessory);
                }
            } else {
                // Closed explicitly because this branch never reads the body.
                response.close();
                ToastUtil.toast("图片选择上传异常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast("图片选择上传异常");
        }
    }

    /**
     * 介绍：去二维码扫描
     * 功能描述：去二维码扫描
     */
    @JavascriptInterface
    public boolean scanCode() {
        // With camera permission the scanner starts under request code 79; otherwise the
        // permission is requested with code 101 and the page must call again after the grant.
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CAMERA)) {
            ScannerActivity.start(mActivity, 79);
        } else {
            PermissionManager.requestPermission(mActivity, 101, Manifest.permission.CAMERA);
        }
        return true;
    }

    /**
     * 介绍：检测相机权限
     * 功能描述：相机权限
     */
    @JavascriptInterface
    public boolean requestCameraPermission() {
        // A false return means a permission request has just been started, not that the user
        // refused.
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CAMERA)) {
            return true;
        } else {
            PermissionManager.requestPermission(mActivity, 101, Manifest.permission.CAMERA);
            return false;
        }
    }

    /**
     * 介绍：显示相机拍照或录像
     * 功能描述：显示相机拍照或录像
     */
    @JavascriptInterface
    public String showCamera(String json) {
        // Needs both CAMERA and READ_PHONE_STATE; each missing permission is requested on its own
        // call, with codes 101 and 105, and null is returned, so a first-time user may need three
        // calls before the camera shows.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CAMERA)) {
            PermissionManager.requestPermission(mActivity, 101, Manifest.permission.CAMERA);
            return null;
        }


        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            PermissionManager.requestPermission(mActivity, 105, Manifest.permission.READ_PHONE_STATE);
            return null;
        }
        // Only hosts implementing OnCameraListener can show the in-page camera; other hosts get
        // null with no toast.
        if (mActivity instanceof OnCameraListener) {
            CameraLayout cameraLayout = JacksonEngine.fromJson(json, CameraLayout.class);
            if (cameraLayout == null) {
                ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
                return null;
            }
            // marginTop, type and manual are forwarded to the host; manual is true when the JSON
            // omits it.
            int marginTop = cameraLayout.marginTop;

            int screenHeight = Utils.getScreenHeight(mActivity);
            int screenWidth = Utils.getScreenWidth(mActivity);
            int statusBarHeight = Utils.getStatusBarHeight(mActivity);
            int navigationBarHeight = Utils.getNavigationBarHeight(mActivity);
            // Visible height is the screen height minus the status and navigation bars, for
            // example 2340 - 80 - 130 = 2130; ViewFinderView1 then derives the camera height from
            // that and the screen width.
            int visibleHeight = screenHeight - statusBarHeight - navigationBarHeight;
            //相机实际高度（PS：会转换成整数
            final int finderHeight = ViewFinderView1.calcCameraHeight(MyApplication.getContext(), screenWidth, visibleHeight);

            ((OnCameraListener) mActivity).showCamera(marginTop, cameraLayout.type, cameraLayout.manual);


            // The computed height goes back as JSON such as {"cameraHeight": 1280}.
            return "{\"cameraHeight\": " + finderHeight + "}";


        }
        return null;
    }

    /**
     * 介绍：隐藏相机拍照或录像
     * 功能描述：隐藏相机拍照或录像
     */
    @JavascriptInterface
    public boolean hideCamera() {
        // Hosts without OnCameraListener ignore the call; true is returned either way.
        if (mActivity instanceof OnCameraListener) {
            ((OnCameraListener) mActivity).hideCamera();
        }
        return true;
    }

    @JavascriptInterface
    public boolean saveVoiceSetting(String json) {
        // Stores the same value under the decimal key of type and under each number in typeList;
        // for example type 100, value 1 and typeList [101, 102] set keys "100", "101" and "102" to
        // 1. A missing typeList stores only the type key.
        VoiceSetting voiceSetting = JacksonEngine.fromJson(json, VoiceSetting.class);
        if (voiceSetting == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }

        MMKVHelper.putInt(voiceSetting.getType() + "", voiceSetting.getValue());
        List<Integer> typeList = voiceSetting.getTypeList();
        if (typeList != null) {
            for (Integer t : typeList) {
                MMKVHelper.putInt(t + "", voiceSetting.getValue());
            }
        }
        return true;
    }


    @JavascriptInterface
    public String getVoiceSetting() {


        // Reads back only keys 100 to 104 and 1000, each defaulting to 0; any other type saved by
        // saveVoiceSetting is not returned.
        JSONObject json = new JSONObject();
        try {
            json.put(100 + "", MMKVHelper.getInt(100 + "", 0));
            json.put(101 + "", MMKVHelper.getInt(101 + "", 0));

            json.put(102 + "", MMKVHelper.getInt(102 + "", 0));
            json.put(103 + "", MMKVHelper.getInt(103 + "", 0));

            json.put(104 + "", MMKVHelper.getInt(104 + "", 0));

            json.put(1000 + "", MMKVHelper.getInt(1000 + "", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return json.toString();
    }


    @JavascriptInterface
    public boolean setVideoNetwork(String json) {
        VideoNetwork videoNetwork = JacksonEngine.fromJson(json, VideoNetwork.class);
        if (videoNetwork == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }

        // A missing type field stores 0, the same value getVideoNetwork uses as its default.
        MMKVHelper.putInt("video_network", videoNetwork.getType());
        return true;
    }


    @JavascriptInterface
    public String getVideoNetwork() {


        // Returns {"type": n} with n as last saved by setVideoNetwork, or 0 if nothing was saved.
        int videoNetworkType = MMKVHelper.getInt("video_network", 0);

        JSONObject json = new JSONObject();
        try {
            json.put("type", videoNetworkType);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return json.toString();
    }


    @JavascriptInterface
    public String getNetwork() {


        // isWifi is true only when the active network is connected and of TYPE_WIFI; mobile data,
        // other transports, no network or any exception, for example with a null host, all give
        // false.
        boolean isWifi = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifi = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        JSONObject json = new JSONObject();
        try {
            json.put("isWifi", isWifi);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return json.toString();
    }


    /**
     * 介绍：分享到微信
     * 功能描述：调用后分享一个链接到微信好友。
     */
    @JavascriptInterface
    public boolean shareWechat(String json) {
        // Parsing happens here so bad JSON returns false; the app check and image loading run
        // later on the UI thread, so true only means the parameters were accepted.
        final ShareWechatData shareWechatData = JacksonEngine.fromJson(json, ShareWechatData.class);
        if (shareWechatData != null) {

            if (mActivity != null) {
                // 使用runOnUiThread方法确保代码在UI线程中执行
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sharing needs the shared MyApplication.mWxApi; if it is null the task
                        // does nothing and no toast is shown.
                        if (mActivity != null && MyApplication.mWxApi != null) {
                            if (!MyApplication.mWxApi.isWXAppInstalled()) {
                                Toast.makeText(MyApplication.getContext(), R.string.toast_wechat_not_installed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (shareWechatData.icon != null && shareWechatData.icon.length() > 0) {
                                // Glide loads the icon into a 120×160 target; both success and
                                // failure end in shareDataToWx, so an unreachable icon still
                                // shares the link, only without a thumbnail.
                                Glide.with(MyApplication.getContext()).asBitmap().load(shareWechatData.icon).into(new SimpleTarget<Bitmap>(120, 160) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        shareDataToWx(shareWechatData, resource);
                                    }

                                    // 加载失败的时候用
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        shareDataToWx(shareWechatData, null);
                                    }
                                });
                            } else {
                                shareDataToWx(shareWechatData, null);
                            }

                        }

                    }
                });
            }

            return true;
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
    }

    /**
     * Native-side variant of the bridge method above: it runs on the caller's thread, returns
     * false when WeChat is not installed, and returns true when mWxApi is null even though nothing
     * is shared.
     */
    public boolean shareWechat(final ShareWechatData shareWechatData) {
        if (shareWechatData != null) {

            if (MyApplication.mWxApi != null) {
                if (!MyApplication.mWxApi.isWXAppInstalled()) {
                    Toast.makeText(MyApplication.getContext(), R.string.toast_wechat_not_installed, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (shareWechatData.icon != null && shareWechatData.icon.length() > 0) {
                    Glide.with(MyApplication.getContext()).asBitmap().load(shareWechatData.icon).into(new SimpleTarget<Bitmap>(120, 160) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            shareDataToWx(shareWechatData, resource);
                        }

                        // 加载失败的时候用
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            shareDataToWx(shareWechatData, null);
                        }
                    });
                } else {
                    shareDataToWx(shareWechatData, null);
                }

            }
            return true;
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
    }

    // 分享网页链接到微信
    private void shareDataToWx(ShareWechatData shareWechatData, Bitmap thumb) {
        // The link is sent as a WXWebpageObject whose title and description come from the page
        // data.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareWechatData.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareWechatData.title;
        msg.description = shareWechatData.description;

        // The thumbnail is scaled to 120×160 and JPEG-compressed toward 100 KB; any exception
        // drops the thumbnail instead of aborting the share.
        if (thumb != null) {
            try {
                Bitmap bitmap = Bitmap.createScaledBitmap(thumb, 120, 160, true);
                msg.thumbData = compressImageQualityToByte(bitmap, 100);
            } catch (Exception e) {

            }
        }

        // transaction is "text" followed by the current time in milliseconds, so successive shares
        // carry different ids unless made in the same millisecond; WXSceneSession sends to a chat
        // rather than to the timeline.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //设置请求数据
        req.transaction = buildTransaction("text");
        // 场景，发送至朋友，还是朋友圈
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        MyApplication.mWxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count as text; otherwise the type is put in
        // front of the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 介绍：获取登录信息
     * 功能描述：调用后获取APP内已登录的信息。
     * 注意事项：此接口没有参数
     */
    @JavascriptInterface
    public String getAccountData() {


        // The stored login JSON is the base of the reply, so every field saved by saveAccountData
        // reaches the page; the listed keys are then overwritten with values from the parsed
        // LoginResult.
        String loginResultJson = MMKVHelper.getString("loginResult", null);

        LoginResult loginResult = JacksonEngine.fromJson(loginResultJson, LoginResult.class);
        String userName = null;
        String jwtToken = null;
        // With no stored login these defaults are used: dbid -1, both flags false and the strings
        // null; org.json removes a key when put with null, so those string keys are left out
        // rather than sent as null.
        int dbid = -1;
        String loginUserName = null;

        String serviceProductCode = null;
        boolean hasMoreAccount = false;
        boolean isPassPortAccount = false;
        if (loginResult != null) {

            userName = loginResult.getUserName();
            jwtToken = loginResult.getJwtToken();
            dbid = loginResult.getDbid();
            hasMoreAccount = loginResult.isHasMoreAccount();
            isPassPortAccount = loginResult.isIsPassPortAccount();

            serviceProductCode = loginResult.getServiceProductCode();
            loginUserName = loginResult.getLoginUserName();
        }

        // The identify id is the stored cid, or third_push_token when cid is empty or missing.
        String cid = MMKVHelper.getString("cid", null);
        String identifyId = cid;
        if (TextUtils.isEmpty(cid)) {
            identifyId = MMKVHelper.getString("third_push_token");
        }
        JSONObject json = null;
        try {
            // Invalid stored JSON throws here and the page gets an empty string instead of an
            // object.
            json = new JSONObject(loginResultJson == null ? "{}" : loginResultJson);
            json.put("userName", userName);
            json.put("jwtToken", jwtToken);
            json.put("loginUserName", loginUserName);
            json.put("dbid", dbid);
            json.put("hasMoreAccount", hasMoreAccount);
            json.put("isPassPortAccount", isPassPortAccount);
            json.put("serviceProductCode", serviceProductCode);
            json.put("identifyId", identifyId);
            // deviceType is sent as the number 3 and appType as a fixed string; neither depends on
            // the login.
            json.put("deviceType", Integer.valueOf("3"));

            json.put("appType", "lvt-admin");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }


    }

    /**
     * 介绍：打开登录页并关闭当前页面
     */
    @JavascriptInterface
    public void openLoginActivity() {
        // The login screen is started before the current activity finishes, while mActivity is
        // still usable as the launching context.
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.start(mActivity, false);
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * 介绍：登出APP
     * 注意事项：此接口无参数
     * 功能描述：登出APP账号到登录页面
     */
    @JavascriptInterface
    public boolean logOut() {
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Order matters: the login screen is started from mActivity before
                    // finishAllActivity closes the open activities.
                    LoginActivity.start(mActivity, true);

                    MyApplication.finishAllActivity();
                }
            });
        }


        return true;
    }

    /**
     * 介绍：调用招商银行获取签名后的支付信息
     * 功能描述：调用后可以调起招商银行的支付页面
     */
    @JavascriptInterface
    public boolean CMBPay(String json) {
        // info is passed to the host's cmbPay together with a fixed bank-app deep link, a fixed
        // web payment address and the label "pay". Only PayActivity, WebActivity and DebugActivity
        // hosts handle it; other hosts, and bad JSON after its toast, still return true.
        CMBPay cmbPay = JacksonEngine.fromJson(json, CMBPay.class);
        if (cmbPay != null) {
            String info = cmbPay.info;
            if (mActivity instanceof PayActivity) {
                ((PayActivity) mActivity).cmbPay(info, "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here", "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK", "pay");
            } else if (mActivity instanceof WebActivity) {
                ((WebActivity) mActivity).cmbPay(info, "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here", "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK", "pay");
            } else if (mActivity instanceof DebugActivity) {
                ((DebugActivity) mActivity).cmbPay(info, "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here", "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK", "pay");
            }
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }

        return true;
    }

    /**
     * 介绍：跳转农行支付
     * 功能描述：调用后可以调起农行支付界面
     */
    @JavascriptInterface
    public boolean abcPay(String payUrl) {
        CommonLogger.d(TAG, "abcPay: payUrl=" + payUrl);
        // payUrl is a full URL; only its token value is needed, extracted by parseAbcToken.
        final String tokenId = parseAbcToken(payUrl);
        // Both a token and a host are required; otherwise the parameter-error toast is shown and
        // false returned.
        if (!TextUtils.isEmpty(tokenId) && mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the bank app is missing only a toast is shown; the true already returned
                    // cannot reflect this, because the check runs later on the UI thread.
                    if (BankABCCaller.isBankABCAvaiable(mActivity)) {
                        // The package name and activity name passed with the token name the screen
                        // meant to receive the payment result.
                        String callbackActivity = getAbcCallbackActivity();
                        BankABCCaller.startBankABC(mActivity, mActivity.getPackageName(), callbackActivity, "pay", tokenId);
                    } else {
                        ToastUtil.toast(MyApplication.getContext().getString(R.string.toast_abc_not_installed));
                    }
                }
            });
            return true;
        }
        ToastUtil.toast(MyApplication.getContext().getString(R.string.toast_abc_pay_params_error));
        return false;
    }

    //农行结果回调页
    private String getAbcCallbackActivity() {
        // A PayActivity host names PayActivity; every other host, MainActivity included, names
        // MainActivity.
        if (mActivity instanceof MainActivity) {
            return MainActivity.class.getName();
        } else if (mActivity instanceof PayActivity) {
            return PayActivity.class.getName();
        } else {
            return MainActivity.class.getName();
        }
    }

    /**
     * 解析发起支付传递的token
     */
    private String parseAbcToken(String tokenUrl) {
        // A null or empty URL yields null without parsing.
        if (TextUtils.isEmpty(tokenUrl)) {
            return null;
        }
        String token = null;
        Uri data = Uri.parse(tokenUrl);
        if (data != null) {
            // The query lookup is case-sensitive, so TOKEN and token are tried in turn; a
            // mixed-case key such as Token falls through to the scan below.
            token = data.getQueryParameter("TOKEN");
            if (TextUtils.isEmpty(token)) {
                token = data.getQueryParameter("token");
            }
        }
        if (TextUtils.isEmpty(token)) {
            // Fallback scan: find TOKEN= ignoring case and take the text up to the next '&'. For
            // "x?a=1&Token=AB12&b=2" both lookups above miss, the scan finds "TOKEN=" in the
            // upper-cased copy, cuts "AB12&b=2" from the original string and trims it to "AB12".
            // Indices from the upper-cased copy line up with the original for ASCII text.
            int start = tokenUrl.toUpperCase().indexOf("TOKEN=");
            if (start >= 0) {
                start += "TOKEN=".length();
                token = tokenUrl.substring(start);
                int end = token.indexOf('&');
                if (end >= 0) {
                    token = token.substring(0, end);
                }
            }
        }
        return token;
    }

    /**
     * 介绍：跳转主页页面
     * 注意事项：此接口无参数
     * 功能描述：调用后可以跳转到APP首页页面
     */
    @JavascriptInterface
    public boolean goHome() {
        // Opens MainActivity without finishing the current page.
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MainActivity.start(mActivity);
                }
            });
        }

        return true;
    }

    /**
     * 介绍：跳转功能页面
     * 功能描述：根据参数中的url打开网页页面
     */
    @JavascriptInterface
    public boolean openPage(String json) {
        CommonLogger.d(TAG, "openPage: json=" + json);
        // url is required; on success the page opens in a new WebActivity.
        PageData pageData = JacksonEngine.fromJson(json, PageData.class);
        if (pageData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }

        final String url = pageData.url;
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "url"));
            return false;
        }

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pageUrl = url;
                    // Any URL containing the account-list path is replaced by a fixed base address
                    // plus that path and three support flags, so its own host and query are
                    // discarded; every other URL opens unchanged.
                    if (pageUrl.contains("/manage/pages/accountList/index")) {
                        String baseUrl = "https://suite-app.example";

                        pageUrl = baseUrl + "/manage/pages/accountList/index?isSupportDH=1&isSupportGH=1&isSupportSJ=1";
                    }

                    WebActivity.start(mActivity, pageUrl, false);
                }
            });
        }


        return true;
    }

    /**
     * 介绍：关闭当前页面
     * 注意事项：此接口无参数
     * 功能描述：调用后将关闭当前页面重返前一页面。
     */
    @JavascriptInterface
    public boolean closeWebView() {
        // Delegates to the one-argument form with an empty string.
        return closeWebView("");
    }

    @JavascriptInterface
    public boolean closeWebView(String json) {
        // The json argument is not read; both forms just finish the current activity on the UI
        // thread.
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(() -> mActivity.finish());
        }
        return true;
    }

    /**
     * 介绍：跳转支付页面
     * 功能描述：根据参数中的url打开支付页面
     */
    @JavascriptInterface
    public boolean openPayPage(String json) {
        CommonLogger.d(TAG, "openPage: json=" + json);
        // Validates exactly as openPage, then opens the URL in PayActivity instead of WebActivity.
        PageData pageData = JacksonEngine.fromJson(json, PageData.class);
        if (pageData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }

        final String url = pageData.url;
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "url"));
            return false;
        }

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    PayActivity.start(mActivity, url, false);
                }
            });
        }


        return true;
    }

    /**
     * 介绍：返回上一页或多级页面
     * 功能描述：hierarchy不大于1时关闭当前页面，否则关闭指定层级的页面；可标记返回后刷新的页面。
     */
    @JavascriptInterface
    public boolean goBack(String json) {
        CommonLogger.d(TAG, "goBack: json=" + json);
        final GoBack goBack = JacksonEngine.fromJson(json, GoBack.class);
        if (goBack == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        CommonLogger.d(TAG, "goBack: " + goBack.toString());
        // A hierarchy of 1, 0 or below closes only the current page, and 0 is also what a missing
        // field gives; larger values, such as 3, go to MyApplication.finishActivity with the count
        // as given.
        if (goBack.hierarchy <= 1) {
            if (mActivity != null) {
                // 使用runOnUiThread方法确保代码在UI线程中执行
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh flags are set before finishing starts; with isRefresh false
                        // they keep whatever values an earlier call left.
                        if (goBack.isRefresh) {
                            HybridPlugin.isRefresh = true;
                            HybridPlugin.pageName = goBack.pageName;
                        }
                        mActivity.finish();
                    }
                });
            }
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (goBack.isRefresh) {
                            HybridPlugin.isRefresh = true;
                            HybridPlugin.pageName = goBack.pageName;
                        }
                        MyApplication.finishActivity(goBack.hierarchy);
                    }
                });
            }
        }
        return true;
    }

    /**
     * 介绍：打开邮箱
     * 功能描述：调用后选择邮箱应用并填入收件地址
     */
    @JavascriptInterface
    public boolean openEmail(String json) {
        // email is required; appName, when present, is added as a signature below a separator.
        EmailInfo emailInfo = JacksonEngine.fromJson(json, EmailInfo.class);
        if (emailInfo == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        String email = emailInfo.email;
        if (TextUtils.isEmpty(email)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "email"));
            return false;
        }
        // Here a missing host returns false rather than true.
        if (mActivity == null) {
            return false;
        }
        // The mailto URI fills in the recipient; EXTRA_EMAIL repeats it as a plain string.
        Uri uri = Uri.parse("mailto:" + email);
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The body starts with three blank lines, then a dashed separator line and the app name,
        // leaving room above for the user's own text.
        emailIntent.putExtra(Intent.EXTRA_TEXT, !TextUtils.isEmpty(emailInfo.appName) ? "\r\n\r\n\r\n----------------------\r\n" + emailInfo.appName : "");
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.startActivity(Intent.createChooser(emailIntent, "选择邮箱"));
                }
            });
        }
        return true;
    }

    @JavascriptInterface
    public String getOrganization() {
        // These three getters return the raw JSON strings saved under their keys, or null when
        // nothing was saved.
        return MMKVHelper.getString("organizationResult", null);
    }

    @JavascriptInterface
    public String getSupplierInfo() {
        return MMKVHelper.getString("admininfoResult", null);
    }

    @JavascriptInterface
    public String getRolePermissions() {
        return MMKVHelper.getString("rolePermissions", null);
    }

    /**
     * 介绍：复制文本到剪贴板
     */
    @JavascriptInterface
    public boolean copyText(String json) {
        // text is required; an empty string is rejected the same as a missing one.
        CopyText copyText = JacksonEngine.fromJson(json, CopyText.class);
        if (copyText == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String text = copyText.text;
        if (TextUtils.isEmpty(text)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "text"));
            return false;
        }
        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip is plain text with the fixed label "Copy Text".
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Copy Text", text));
                }
            });
        }
        return true;
    }

    /**
     * 介绍：启动检测更新
     * 注意事项：此接口无参数
     * 功能描述：调用后可以主动检测APP更新。
     */
    @JavascriptInterface
    public boolean checkUpgrade() {

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only WebActivity, MainActivity and PayActivity hosts can check for updates;
                    // others ignore the call.
                    if (mActivity instanceof WebActivity) {
                        ((WebActivity) mActivity).checkUpgrade();
                    } else if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).checkUpgrade();
                    } else if (mActivity instanceof PayActivity) {
                        ((PayActivity) mActivity).checkUpgrade();
                    }
                }
            });
        }
        return true;
    }


    /**
     * 功能描述：打开蓝牙设置
     */
    @JavascriptInterface
    public void openBluetoothSetting() {
        // Opens the Bluetooth printer connection screen on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluePrintConnectActivity.start(mActivity);
            }
        });
    }


    /**
     * 功能描述：地图导航
     */
    @JavascriptInterface
    public void naviation(String json) {
        // The coordinates and address pass unchanged to LocationListDialog, which is shown on the
        // UI thread.
        LocationParams params = JacksonEngine.fromJson(json, LocationParams.class);
        if (params == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationListDialog dialog = new LocationListDialog(mActivity, params);
                dialog.showDialog();

            }
        });

    }


    /**
     * 功能描述：蓝牙打印
     */
    @JavascriptInterface
    public boolean bluetoothPrint(String json) {
        // Printing has preconditions checked in order on the UI thread: an adapter exists,
        // Bluetooth is on, a default printer was chosen in PrintEquipmentSetActivity, and the
        // device resolves by address. Any failure shows the printer tip dialog instead of
        // printing.
        final CustomerOrderReceipts customerOrderReceipts = JacksonEngine.fromJson(json, CustomerOrderReceipts.class);
        if (customerOrderReceipts == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }


        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 检查当前蓝牙是否开启，未开启则弹窗提示手动连接蓝牙打印机
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }

                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }

                    //未设置默认打印设备  弹窗提示
                    if (PrintEquipmentSetActivity.mBluetoothDeviceVo == null || PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    // The chosen device is looked up again by its address through the adapter, and
                    // that device is what toConnectSocket connects to.
                    BluetoothDevice remoteDevice = adapter.getRemoteDevice(PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice().getAddress());

                    if (remoteDevice == null) {
                        showPrintDialog();
                        return;
                    }
                    int orderDetailLength = 0;
                    List<CustomerOrderReceipts.OrderDetail> orderDetails = customerOrderReceipts.getOrderDetails();
                    if (orderDetails != null) {
                        orderDetailLength = orderDetails.size();
                    }
                    int length = json.length();
                    // Small jobs get 300 and large ones 1000: fewer than 45 detail lines and JSON
                    // under 3000 characters, e.g. 20 lines in 2500 characters, give 300, while 45
                    // lines or 3000 characters give 1000. The value goes to toConnectSocket, which
                    // logs it.
                    int timeOut = orderDetailLength < 45 && length < 3000 ? 300 : 1000;
                    toConnectSocket(timeOut, remoteDevice, mActivity, new OnPrintListener() {
                        @Override
                        public void onPrintSuccess(PrintSettingResult printSettingResult) {
                            List<PrintSetting> settings = null;
                            String printSetting = null;
                            // The footer comes from the server settings' value, a JSON list of
                            // PrintSetting; a missing or empty value leaves the footer null.
                            if (printSettingResult != null && (printSetting = printSettingResult.getValue()) != null && !TextUtils.isEmpty(printSetting)) {
                                settings = JacksonEngine.fromJson(printSetting, new TypeReference<List<PrintSetting>>() {
                                });
                            }
                            customerOrderReceipts.setFooter(settings);
                            // Writes through the outputStream field set by toConnectSocket and
                            // passes this listener along, whose onPrintError shows the tip dialog
                            // and closes the connection.
                            PrintHelper.printCustomerOrderTicket58(customerOrderReceipts, outputStream, this);
                            // The connection is closed right after printing, so the next print
                            // waits for a new stream.
                            closePrintSocket();
                        }

                        @Override
                        public void onPrintError() {
                            showPrintDialog();
                            closePrintSocket();
                        }
                    });

                }
            });
        }


        return true;
    }

    /**
     * 定义蓝牙连接结果回调
     */
    public interface OnPrintListener {

        /**
         * Callback for toConnectSocket; onPrintSuccess receives the print settings, never null,
         * after the connection attempt.
         */
        void onPrintSuccess(PrintSettingResult printSettingResult);

        void onPrintError();
    }


    /**
     * 关闭蓝牙连接资源
     */
    public void closePrintSocket() {
        // Public entry used by the print callbacks; it only forwards to closeSocket.
        closeSocket();
    }

    /**
     * 连接蓝牙打印机并获取打印设置，结果通过listener回调
     */
    public void toConnectSocket(final int timeOut, final BluetoothDevice remoteDevice, BaseActivity activity, OnPrintListener listener) {
        CommonLogger.d(TAG, "toConnectSocket: timeOut=" + timeOut);
        // Connecting and fetching settings run on the io scheduler; results come back on the main
        // thread, and the subscription is tied to the activity through bindAutoDispose. The
        // loading indicator shows on subscribe and hides on completion or error, each with its own
        // toast.
        Observable.create(new ObservableOnSubscribe<PrintSettingResult>() {

            public void subscribe(ObservableEmitter<PrintSettingResult> emitter) throws Exception {
                LogUtils.e("toConnectSocket", remoteDevice.getAddress());

                //自带打印机打印不需要建立socket
                if (!remoteDevice.getName().startsWith("HM-A300")) {
                    // PrintQueue starts the connection; the output stream appears later on the
                    // connected thread of its Bluetooth service and is polled for below.
                    PrintQueue queue = PrintQueue.getQueue(mActivity.getApplicationContext());
                    queue.tryConnect(remoteDevice.getAddress());
                    // Each pass copies the connected thread's stream into outputStream if present,
                    // otherwise sleeps 1 s; it stops once outputStream is non-null or after the
                    // fifth pass, so the wait is at most about 5 s. When it runs out, outputStream
                    // stays null and the flow still goes on. A non-null outputStream left by an
                    // earlier print ends the wait on the first pass.
                    int waitTimes = 0;
                    while (true) {
                        LogUtils.i("toConnectSocket ", "thread wait times:" + waitTimes);
                        try {

                            if (queue.getBtService().mConnectedThread != null) {
                                outputStream = queue.getBtService().mConnectedThread.mmOutStream;

                            }
                            if (outputStream == null) {
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt becomes a RuntimeException, which reaches the error
                            // consumer below and its failure toast.
                            throw new RuntimeException(e);
                        }
                        waitTimes++;
                        // 最多等待5次
                        if (outputStream != null || waitTimes >= 5) {
                            LogUtils.i("toConnectSocket", outputStream + "");
                            break;
                        }
                    }
                }


                // The print settings are fetched for every device, built-in printer included, so
                // each print makes a server call when a token exists.
                PrintSettingResult printSettingResult = getPrintSettingResult(remoteDevice);


                // RxJava 2 does not allow null items, so an empty PrintSettingResult is emitted
                // when no settings came back.
                if (printSettingResult == null) {
                    printSettingResult = new PrintSettingResult();
                }

                // onNext is delivered to the main thread before onComplete, so the listener prints
                // before the success toast shows.
                emitter.onNext(printSettingResult);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(activity.bindAutoDispose()).subscribe(new Consumer<PrintSettingResult>() {

            public void accept(PrintSettingResult printSettingResult) throws Exception {
                if (listener != null) {
                    listener.onPrintSuccess(printSettingResult);
                }
            }
        }, new Consumer<Throwable>() {
            // An error hides the loading indicator and toasts the failure text followed by the
            // exception message.
            public void accept(Throwable e) throws Exception {
                CommonLogger.d(TAG, "subscribe: error");
                e.printStackTrace();
                if (mActivity != null) {
                    mActivity.hideLoading();
                }
                ToastUtil.toast(mActivity.getString(R.string.toast_print_failed) + e.getMessage());
            }
        }, new Action() {
            // The success toast appears once the listener has returned; it does not check what the
            // printer did with the data.
            public void run() throws Exception {
                CommonLogger.d(TAG, "subscribe: 打印成功:" + timeOut);
                if (mActivity != null) {
                    mActivity.hideLoading();
                }
                ToastUtil.toast(R.string.toast_print_success);
            }
        }, new Consumer<Disposable>() {
            // Runs when the subscription starts, showing the loading indicator before any
            // connection work.
            public void accept(Disposable disposable) throws Exception {
                if (mActivity != null) {
                    mActivity.showLoading();
                }

            }
        });

    }

    /**
     * Fetches print settings synchronously and is called on the io thread inside toConnectSocket.
     * Returns null when there is no API service, no stored token, or the server reports an error,
     * the last case also showing the footer tip toast.
     */
    private PrintSettingResult getPrintSettingResult(BluetoothDevice remoteDevice) throws Exception {
        PrintSettingResult printSettingResult = null;
        ApiService apiService = mActivity.getApiService();
        if (apiService != null) {
            LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
            String token = loginResult == null ? null : loginResult.getJwtToken();
            if (!TextUtils.isEmpty(token)) {
                Response<ApiResult<PrintSettingResult>> response = apiService.getPrintSettings(token).execute();
                if (ApiException.analyzeResponse(MyApplication.getContext(), response, 17) != null) {
                    ToastUtil.toast(MyApplication.getContext().getString(R.string.tips_print_footer));

                } else {
                    printSettingResult = response.body().data;
                }
            }
        }


        return printSettingResult;
    }

    /**
     * Shows a tips dialog that back presses and outside taps cannot dismiss; confirming opens the
     * printer connection screen, cancelling does nothing further.
     */
    private void showPrintDialog() {
        PrintTipsDialog dialog = new PrintTipsDialog.Builder(mActivity).setTitle(mActivity.getString(R.string.common_text_tips)).setMessage(mActivity.getString(R.string.print_attention_text)).setCancelableType(BaseDialog.CANCELABLE_NO_OUTSIDE | BaseDialog.CANCELABLE_NO_BACK).setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                BluePrintConnectActivity.start(mActivity);
            }

            @Override
            public void onNegative() {

            }
        }).build();

        dialog.show();
    }

    public BluetoothSocket socket = null;
    /**
     * Holds the printer stream between toConnectSocket and the print callbacks; closeSocket clears
     * it.
     */
    public OutputStream outputStream = null;

    private void closeSocket() {

        try {
            if (null != outputStream)
                outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if close failed, so the next toConnectSocket waits for a fresh stream
        // instead of reusing the old one.
        outputStream = null;

        try {
            if (socket != null && socket.isConnected()) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 介绍：蓝牙打印销售订单
     * 功能描述：蓝牙打印销售订单
     */
    @JavascriptInterface
    public boolean printSaleOrder(String json) {
        // Same checks and timeout choice as bluetoothPrint, using the sale-order receipt instead.
        final SaleOrderReceipts saleOrderReceipts = JacksonEngine.fromJson(json, SaleOrderReceipts.class);
        if (saleOrderReceipts == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 检查当前蓝牙是否开启，未开启则弹窗提示手动连接蓝牙打印机
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }

                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }

                    if (PrintEquipmentSetActivity.mBluetoothDeviceVo == null || PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    BluetoothDevice remoteDevice = adapter.getRemoteDevice(PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice().getAddress());

                    if (remoteDevice == null) {
                        showPrintDialog();
                        return;
                    }
                    int orderDetailLength = 0;
                    List<SaleOrderReceipts.OrderDetail> orderDetails = saleOrderReceipts.getOrderDetails();
                    if (orderDetails != null) {
                        orderDetailLength = orderDetails.size();
                    }
                    int length = json.length();
                    int timeOut = orderDetailLength < 45 && length < 3000 ? 300 : 1000;
                    toConnectSocket(timeOut, remoteDevice, mActivity, new OnPrintListener() {
                        @Override
                        public void onPrintSuccess(PrintSettingResult printSettingResult) {
                            List<PrintSetting> settings = null;
                            String printSetting = null;
                            if (printSettingResult != null && (printSetting = printSettingResult.getValue()) != null && !TextUtils.isEmpty(printSetting)) {
                                settings = JacksonEngine.fromJson(printSetting, new TypeReference<List<PrintSetting>>() {
                                });
                            }
                            // Neither callback here calls closePrintSocket, so outputStream stays
                            // set after printing and the next toConnectSocket reuses it without
                            // waiting.
                            saleOrderReceipts.setFooter(settings);
                            PrintHelper.printSaleOrderTicket58(saleOrderReceipts, outputStream, this);
                        }

                        @Override
                        public void onPrintError() {
                            showPrintDialog();
                        }
                    });


                }
            });
        }


        return true;
    }


    /**
     * 介绍：H5订单打印
     * 功能描述：H5订单打印
     */
    @JavascriptInterface
    public boolean printTicket(String json) {
        // Same device checks as bluetoothPrint; the detail count for the timeout comes from
        // middleList.
        OrderPrintVo orderPrint = JacksonEngine.fromJson(json, OrderPrintVo.class);
        if (orderPrint == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }
                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }

                    if (PrintEquipmentSetActivity.mBluetoothDeviceVo == null || PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    BluetoothDevice remoteDevice = adapter.getRemoteDevice(PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice().getAddress());
                    if (remoteDevice == null) {
                        showPrintDialog();
                        return;
                    }
                    int orderDetailLength = 0;
                    List<OrderPrintVo.TableType> middleList = orderPrint.getMiddleList();
                    if (middleList != null) {
                        orderDetailLength = middleList.size();
                    }
                    int length = json.length();
                    int timeOut = orderDetailLength < 45 && length < 3000 ? 300 : 1000;
                    toConnectSocket(timeOut, remoteDevice, mActivity, new OnPrintListener() {
                        @Override
                        public void onPrintSuccess(PrintSettingResult printSettingResult) {

                            // The server print settings are not used here; the order and resolved
                            // device go to requestPrint, which picks a template by device name.
                            requestPrint(orderPrint, remoteDevice);
                        }

                        @Override
                        public void onPrintError() {
                            showPrintDialog();
                        }
                    });


                }
            });
        }


        return true;
    }

    private void requestPrint(OrderPrintVo orderPrintVo, final BluetoothDevice remoteDevice) {
        // The paper size starts at the 58 size and switches to the 80 variant of the chosen
        // template family when pageSize equals PAGE_SIZE_80's name ignoring case; "page_size_80"
        // matches, while null or any other value keeps 58.
        String pageSize = orderPrintVo.getPageSize();
        OrderPrintTemplate.PrintPaperSize printPaperSize = OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_58;
        //自带打印
        if (remoteDevice.getName().startsWith("HM-A300")) {
            printPaperSize = OrderPrintPageSize.PAGE_SIZE_80.name().equalsIgnoreCase(pageSize) ? OrderPrintTemplate.PrintPaperSize.HP_PAGE_SIZE_80 : printPaperSize;
            HPOrderPrintTemplate hpOrderPrintTemplate = new HPOrderPrintTemplate(orderPrintVo, printPaperSize);
            byte[] data = hpOrderPrintTemplate.getPrintBytes();
            Printer printer = BtConnectionHolder.getInstance().getPrinter();
            printer.addData(data);
            int result = printer.print();
            CommonLogger.d(TAG, "HMPrintOrder  printResult:" + result);
        }
            //通用打印机打印
        else if (remoteDevice.getName().startsWith("Printer") || remoteDevice.getName().startsWith("Gprinter")) {
            try {
                printPaperSize = OrderPrintPageSize.PAGE_SIZE_80.name().equalsIgnoreCase(pageSize) ? OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_80 : printPaperSize;
                OrderPrintTemplate template = new OrderPrintTemplate(orderPrintVo, printPaperSize);
                byte[] bytes = template.getPrintBytes();
                // The whole ticket is written and flushed in one go; an IOException is only
                // logged, with no dialog or toast.
                outputStream.write(bytes);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                CommonLogger.d(TAG, "toPrintOrder  toPrint: 打印异常---");
            }
        } else {
            try {
                printPaperSize = OrderPrintPageSize.PAGE_SIZE_80.name().equalsIgnoreCase(pageSize) ? OrderPrintTemplate.PrintPaperSize.NORMAL_PAGE_SIZE_80 : printPaperSize;
                NormalOrderPrintTemplate template = new NormalOrderPrintTemplate(orderPrintVo, printPaperSize);
                byte[] bytes = template.getPrintBytes();

                outputStream.write(bytes);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                CommonLogger.d(TAG, "toPrintOrder  toPrint: 打印异常---");
            }
        }
    }

    /**
     * Searches for printers through the print SDK and, when a found device has the same address as
     * remoteDevice, stops the search and sends the template's ESC bytes; the connection is closed
     * once the SDK reports code 0.
     */
    private void printByJolimark(final BluetoothDevice remoteDevice, final OrderPrintTemplate template) {

        // 10000 and TRANS_ALL are passed to the SDK search as they stand.
        JolimarkPrint.searchDevices(mActivity, 10000, TransType.TRANS_ALL, new SearchCallback() {
            @Override
            public void findDevices(DeviceInfo deviceInfo) {
                CommonLogger.i(TAG, deviceInfo.getDid());
                if (remoteDevice.getAddress().equals(deviceInfo.getAddress())) {
                    CommonLogger.i(TAG, "======== 停止搜索");
                    JolimarkPrint.stopSearch(true);
                    PrintParameters parameters = PrintParameters.createEscPrint(template.getPrintBytes());
                    // 发送打印数据
                    JolimarkPrint.sendToData(mActivity, deviceInfo, parameters, new PrintCallback() {
                        @Override
                        public void printResult(int code, String arg, String message) {
                            CommonLogger.i(TAG, "state=" + code + " = " + message);
                            if (code == 0) {
                                JolimarkPrint.closeConnect();
                            }
                        }

                        @Override
                        public void onReceiveData(int code, byte[] value) {

                        }
                    });
                }
            }

            @Override
            public void startDevices() {

            }

            @Override
            public void stopDevices(List<DeviceInfo> list) {

            }
        });
    }

    /**
     * Encodes at quality 100 and, while the result is over maxSize KB, re-encodes at 100, 95, 90
     * and so on, resetting the buffer each time; quality 5 is the last tried. Sizes use integer
     * KB, so 100.9 KB counts as 100 and passes a 100 KB limit. The input bitmap is recycled before
     * returning, so callers must not use it afterwards.
     */
    private static byte[] compressImageQualityToByte(Bitmap image, int maxSize) {

        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // 设置Bitmap图片质量的比率最大为100，这里的100代表不进行比率压缩
        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // 判断压缩后的大小，如果大于初始值，
        if (bos.toByteArray().length / 1024 > maxSize) {
            int quality = 100;
            while (bos.toByteArray().length / 1024 > maxSize && quality > 0) {
                bos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                quality = quality - 5;
            }
        }
        try {
            bos.flush();
            bytes = bos.toByteArray();
            // 安全起见，关闭字节数组输出流
            bos.close();
        } catch (IOException ignored) {
        }
        if (image != null) {
            // 释放位图所占用的内存
            image.recycle();
        }
        return bytes;
    }

    /**
     * 介绍：H5检测能否使用指定的接口
     * 功能描述：H5检测能否使用指定的接口
     */
    @JavascriptInterface
    public String canIUseMethod(String json) {

        // Answers whether this class has a public method with the given name; missing JSON or an
        // empty name gives false.
        CanIUseParams canIUseParams = JacksonEngine.fromJson(json, CanIUseParams.class);
        boolean canIUse = false;
        if (canIUseParams != null && !TextUtils.isEmpty(canIUseParams.getMethodName())) {
            String methodName = canIUseParams.getMethodName();
            canIUse = isMethodExistPlugin(methodName);
        }


        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("canIUse", canIUse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();

    }

    //这个方法只能检查当前类的方法是否存在，不能确认手机上是否被允许，H5需要交互的还是要做判定
    private boolean isMethodExistPlugin(String methodName) {
        try {
            // getMethods lists every public method, including inherited ones like toString and
            // non-bridge ones like uploadImages, and only names are compared, so such names also
            // report true whatever their parameters.
            Method[] methods = this.getClass().getMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 介绍：H5检测权限信息
     * 功能描述：H5检测权限信息
     */
    @JavascriptInterface
    public String checkPermission(String json) {

        // Unknown names give false; the name is switched on directly, so JSON without
        // permissionName makes the switch throw a NullPointerException.
        CheckPermissionParams params = JacksonEngine.fromJson(json, CheckPermissionParams.class);
        boolean isGranted = false;
        if (params != null) {
            //检查对应权限

            isGranted = checkPermission(mActivity, params.getPermissionName());
        }


        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("isGranted", isGranted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();

    }

    /**
     * 请求定位权限并获取经纬度
     */
    @JavascriptInterface
    public void acquireLocation() {

        //获取经纬度的工具类
        final LocationUtils locationUtils = new LocationUtils();

        // The location is requested only after the permission check succeeds; on denial nothing
        // happens, and this method sends no reply to the page.
        PermissionCheckUtils.checkLocationPermissions(mActivity, new PermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                locationUtils.getLocation(mActivity);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        });
    }

    /**
     * LOCATION needs both coarse and fine location granted; NOTIFICATION checks whether
     * notifications are enabled rather than a runtime permission; any other name, LOCATION_SERVICE
     * included, gives false.
     */
    private boolean checkPermission(AppActivity activity, String permissionName) {
        boolean isGranted = false;
        switch (permissionName) {
            case RECORD_AUDIO:
                isGranted = PermissionManager.hasPermissionGranted(activity, Manifest.permission.RECORD_AUDIO);
                break;
            case LOCATION:
                isGranted = PermissionManager.hasPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case NOTIFICATION:
                isGranted = NotificationUtils.areNotificationsEnabled(mActivity);
                break;
        }
        return isGranted;
    }


    /**
     * 介绍：H5打开请求权限
     * 功能描述：H5打开请求权限
     */
    @JavascriptInterface
    public boolean requestPermission(String json) {

        // Each case records its request code with the permission name on the host before
        // requesting, so the mapping already exists when the result arrives. The codes are 104,
        // 103 and 0x7e; unknown names request nothing, and true is returned in every case.
        RequestPermissionParams params = JacksonEngine.fromJson(json, RequestPermissionParams.class);
        if (params != null) {
            //这里需要记录不同请求的code通知activity
            String permissionName = params.getPermissionName();
            //请求对应权限
            switch (permissionName) {
                case RECORD_AUDIO:
                    mActivity.setPermissionRequestCodeMap(104, permissionName);
                    PermissionManager.requestPermission(mActivity, 104, Manifest.permission.RECORD_AUDIO);
                    break;
                case LOCATION:
                    mActivity.setPermissionRequestCodeMap(103, permissionName);
                    PermissionManager.requestPermission(mActivity, 103, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                    break;
                case NOTIFICATION:
                    mActivity.setPermissionRequestCodeMap(0x7e, permissionName);
                    NotificationUtils.requestNotificationPermission(mActivity);
                    break;
            }
        }

        return true;

    }


    /**
     * 介绍：H5检测系统内设置信息
     * 功能描述：H5检测系统内设置信息
     */
    @JavascriptInterface
    public String checkSetting(String json) {

        CheckSettingParams params = JacksonEngine.fromJson(json, CheckSettingParams.class);
        boolean isOpened = false;
        if (params != null) {

            String settingName = params.getSettingName();
            // Only LOCATION is recognised, reporting whether location is enabled on the device;
            // other names give false, and a missing name makes the switch throw.
            switch (settingName) {
                case LOCATION:
                    isOpened = AndroidUtil.isLocationEnable(mActivity);
                    break;
            }
        }


        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("isOpened", isOpened);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson.toString();

    }

    /**
     * 介绍：H5打开系统设置页
     * 功能描述：H5打开系统设置页
     */
    @JavascriptInterface
    public boolean openSettingPage(String json) {

        OpenSettingParams params = JacksonEngine.fromJson(json, OpenSettingParams.class);
        if (params != null) {

            String settingName = params.getSettingName();
            // LOCATION_SERVICE opens the location settings and LOCATION_PERMISSION this app's
            // detail page; each first records its AppActivity request code with the name, so the
            // returning result can be matched. Other names do nothing.
            switch (settingName) {
                case LOCATION_SERVICE:
                    mActivity.setOpenSettingRequestCodeMap(AppActivity.REQUEST_CODE_OPEN_LOCATION_SETTING, settingName);
                    AndroidUtil.toLocationSetting(mActivity, AppActivity.REQUEST_CODE_OPEN_LOCATION_SETTING);
                    break;
                case LOCATION_PERMISSION:
                    mActivity.setOpenSettingRequestCodeMap(AppActivity.REQUEST_CODE_OPEN_LOCATION_PERMISSION, settingName);
                    AndroidUtil.toApplicationDetail(mActivity, AppActivity.REQUEST_CODE_OPEN_LOCATION_PERMISSION);
                    break;
            }
        }


        return true;
    }

    /**
     * 介绍：跳转到系统的应用权限设置页面
     * 功能描述：跳转到系统的应用权限设置页面
     */
    @JavascriptInterface
    public boolean jumpAppPermissions(String json) {

        // The json argument is ignored.
        SystemPermissionUtil.goToSetting(mActivity);
        return true;
    }

    /**
     * 开始语音识别
     */
    @JavascriptInterface
    public void startNui() {
        LogUtils.i(TAG, "startNui");
        // Both speech calls go straight to the SpeechFuncImpl singleton; nothing is returned
        // through these methods.
        SpeechFuncImpl.getInstance().startNui();
    }

    /**
     * 停止语音识别
     */
    @JavascriptInterface
    public void stopNui() {
        LogUtils.i(TAG, "stopNui");
        SpeechFuncImpl.getInstance().stopNui();
    }

    /**
     * 银联支付
     */
    @JavascriptInterface
    public void unionPay(String json) {
        UnionPayParam unionPayParam = JacksonEngine.fromJson(json, UnionPayParam.class);
        LogUtils.i(TAG, "unionPay:" + unionPayParam);
        // The transaction number tn is the only value read from the JSON; the two null arguments
        // and the fixed mode string are passed to UPPayAssistEx as they stand.
        UPPayAssistEx.startPay(mActivity, null, null, unionPayParam.getTn(), "00");
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void wxPay(String json) {
        WXPayParam wxPayParam = JacksonEngine.fromJson(json, WXPayParam.class);
        LogUtils.i(TAG, "wxPay:" + wxPayParam);
        // Copies the server-signed fields into a PayReq; packageValue is the fixed "Sign=WXPay"
        // used by the WeChat SDK for app payments.
        PayReq payReq = new PayReq();
        payReq.appId = wxPayParam.appId;
        payReq.partnerId = wxPayParam.partnerId;
        payReq.prepayId = wxPayParam.prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = wxPayParam.nonceStr;
        payReq.timeStamp = wxPayParam.timeStamp;
        payReq.sign = wxPayParam.sign;
        WXAPIFactory.createWXAPI(mActivity, wxPayParam.appId, false);
        // The request is sent through the shared MyApplication.mWxApi.
        MyApplication.mWxApi.sendReq(payReq);
    }

    /**
     * 初始化一次保存文件请求，保存文件之前，会请求用户相关权限并创建文件。
     * <p>
     * 响应结果如下:
     * onInitSaveFileSuccess 成功监听
     * onInitSaveFileFailed 失败监听
     */
    @JavascriptInterface
    public void initBase64FileSave(String base64FileReceiveParamsString) {
        // Missing storage permission starts a request with code 106 and at once reports failure
        // code -1 to the page, which has to start again after the grant.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            mActivity.runOnUiThread(() -> mActivity.onInitSaveFileFailed(-1, " 未授权，请求授权中"));
            return;
        }

        Base64FileSaveParam param = JacksonEngine.fromJson(base64FileReceiveParamsString, Base64FileSaveParam.class);
        LogUtils.i(TAG, "initBase64FileSave:" + param);
        // Creating the file runs on a new thread; results go back through the host's callbacks on
        // the UI thread, success carrying the new fileId plus the echoed name, type and totalSize.
        new Thread(() -> {
            try {
                //创建文件
                File file = FileUtils.createFile(param.fileName, param.type);
                if (file == null) {
                    mActivity.runOnUiThread(() -> mActivity.onInitSaveFileFailed(-1, " create file failed"));
                    return;
                }
                // A random UUID names this transfer; the page sends it back as fileId with every
                // chunk.
                String fileId = UUID.randomUUID().toString();
                fileIdNameMaps.put(fileId, file.getAbsolutePath());

                mActivity.runOnUiThread(() -> mActivity.onInitSaveFileSuccess(fileId, param.fileName, param.type, param.totalSize));
            } catch (Exception e) {
                mActivity.runOnUiThread(() -> mActivity.onInitSaveFileFailed(-1, e.getMessage()));
            }
        }).start();
    }

    /**
     * 初始化一次保存文件请求后，追加写入文件数据，数据接收完成后移除该文件记录。
     * <p>
     * 响应结果如下:
     * onReceiveSaveFileSuccess 成功监听
     * onReceiveSaveFileFailed 失败监听
     */
    @JavascriptInterface
    public void base64FileReceive(String base64FileReceiveParamsString) {
        // Each chunk is handled on its own new thread, so chunks sent without waiting for
        // onReceiveSaveFileSuccess may append out of order; sending the next one only after that
        // reply keeps the file in order.
        Base64FileSaveParam param = JacksonEngine.fromJson(base64FileReceiveParamsString, Base64FileSaveParam.class);
        LogUtils.i(TAG, "base64FileReceive:" + "isEnd:" + param.isEnd + ": " + param);

        new Thread(() -> {
            FileOutputStream fileOutputStream = null;
            try {
                // An unknown fileId, including one already finished with isEnd, fails with a
                // message instead of writing.
                String filePath = fileIdNameMaps.get(param.fileId);
                if (filePath == null) {
                    mActivity.runOnUiThread(() -> mActivity.onReceiveSaveFileFailed(-1, "fileId: " + param.fileId + " 无匹配的文件."));
                    return;
                }

                File file = new File(filePath);
                if (!file.exists()) {
                    mActivity.runOnUiThread(() -> mActivity.onReceiveSaveFileFailed(-1, "fileId: " + param.fileId + " 对应的本地文件不存在."));
                    return;
                }


                String base64String = FileUtils.cleanBase64Data(param.base64Block);
                // Each block is decoded on its own, so every block must be complete base64 by
                // itself; splitting the source at multiples of 3 bytes does this, e.g. 3072 bytes
                // per block give 4096 characters.
                byte[] data = Base64.decode(base64String, Base64.DEFAULT);
                // Opened in append mode, so each decoded block is added after the bytes already in
                // the file.
                fileOutputStream = new FileOutputStream(file, true);
                fileOutputStream.write(data);
                fileOutputStream.flush();

                //success 返回
                mActivity.runOnUiThread(() -> mActivity.onReceiveSaveFileSuccess(param.fileId, param.isEnd));
                // Success is reported before the entry is removed; after isEnd the fileId is
                // forgotten, so any later chunk with it fails.
                if (param.isEnd) {
                    fileIdNameMaps.remove(param.fileId);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mActivity.runOnUiThread(() -> mActivity.onReceiveSaveFileFailed(-1, e.getMessage()));
            } finally {
                // The stream is closed here on every path; a close failure sends a failure
                // callback, possibly after the success one was already sent.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        mActivity.runOnUiThread(() -> mActivity.onReceiveSaveFileFailed(-1, e.getMessage()));
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }


    /**
     * 介绍：蓝牙打印TSPL
     * 功能描述：蓝牙打印TSPL
     */
    @JavascriptInterface
    public void bluetoothPrintTspl(String json) {
        // Sends raw TSPL bytes to the default printer; the printer preconditions are the same as
        // in bluetoothPrint.
        final TsplPrintParam tsplParams = JacksonEngine.fromJson(json, TsplPrintParam.class);
        if (tsplParams == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return;
        }

        if (mActivity != null) {
            // 使用runOnUiThread方法确保代码在UI线程中执行
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 检查当前蓝牙是否开启，未开启则弹窗提示手动连接蓝牙打印机
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }

                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }

                    //未设置默认打印设备  弹窗提示
                    if (PrintEquipmentSetActivity.mBluetoothDeviceVo == null || PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    BluetoothDevice remoteDevice = adapter.getRemoteDevice(PrintEquipmentSetActivity.mBluetoothDeviceVo.getDevice().getAddress());

                    if (remoteDevice == null) {
                        showPrintDialog();
                        return;
                    }

                    // The parameter check comes after the printer checks, so with no printer set
                    // up bad parameters show the printer dialog instead of the parameter toast.
                    // Only "base64" encoding with a non-empty tspl is accepted, and the connection
                    // always uses timeout 1000.
                    if ("base64".equals(tsplParams.getEncoding()) && !TextUtils.isEmpty(tsplParams.getTspl())) {
                        toConnectSocket(1000, remoteDevice, mActivity, new OnPrintListener() {
                            @Override
                            public void onPrintSuccess(PrintSettingResult printSettingResult) {
                                // The decoded bytes are written unchanged to outputStream, and the
                                // stream is left open afterwards.
                                byte[] tspl = Base64.decode(tsplParams.tspl, Base64.DEFAULT);
                                try {
                                    outputStream.write(tspl);
                                    outputStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    CommonLogger.d(TAG, "toPrintOrder  toPrint: 打印异常---");
                                }
                            }

                            @Override
                            public void onPrintError() {
                                showPrintDialog();
                            }
                        });
                    } else {
                        ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
                        return;
                    }

                }
            });
        }


    }


    @JavascriptInterface
    public String refreshPage(String json) {
        // Echoes the argument back unchanged.
        return json;
    }

    @JavascriptInterface
    public void setAppLanguage(String json) {
        // Reads language from the JSON; a missing key, empty argument or invalid JSON all store
        // null, and the app is then restarted through LanguageManager.
        String language = null;

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                language = jsonObject.optString("language", null);
            } catch (JSONException e) {
                CommonLogger.e(TAG, e.getMessage() + "");
            }
        }
        SharedPrefUtils.getInstance(MyApplication.getContext()).setAppLanguage(language);
        LanguageManager.getInstance().restartApp(mActivity);
    }

    @JavascriptInterface
    public String getAppLanguage() {
        String appLanguage = SharedPrefUtils.getInstance(MyApplication.getContext()).getAppLanguage();
        // Without a saved language the device locale is returned as language-country, e.g.
        // "zh-CN"; a locale with no country gives a trailing dash, like "en-".
        if (appLanguage == null || appLanguage.isEmpty()) {

            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            return language + "-" + country;
        }

        return appLanguage;
    }


    @JavascriptInterface
    public String appType() {
        // Fixed reply naming the platform.
        return "{\"type\":\"Android\"}";
    }

    @JavascriptInterface
    public boolean fontSizeBreakChange() {
        // Always returns true.
        return true;
    }


    /**
     * Each parameter holder below ignores unknown JSON keys, so pages can send extra fields
     * without making parsing fail. This one's fields are read directly by wxPay; timeStamp stays a
     * string, matching the PayReq field it is copied to.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class WXPayParam {

        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class UnionPayParam {
        /**
         * Transaction number read by unionPay.
         */
        private String tn;

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class EmailInfo {
        /**
         * email is required by openEmail; appName is optional.
         */
        private String email;  // 邮箱地址
        private String appName;  // App 名称

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PageData {
        /**
         * openPage and openPayPage read url from this holder.
         */
        private String url;
        private String title;
        private String data;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PhoneInfo {
        /**
         * The number placed after tel: by call.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class GoBack {

        private String data;
        private String pageName;

        /**
         * hierarchy is 0 when omitted, which goBack treats like 1; the isIsRefresh and
         * setIsRefresh names make the JSON key "isRefresh".
         */
        private int hierarchy;
        private boolean isRefresh;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public int getHierarchy() {
            return hierarchy;
        }

        public void setHierarchy(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public boolean isIsRefresh() {
            return isRefresh;
        }

        public void setIsRefresh(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public String toString() {
            return "GoBack{" +
                    "data='" + data + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", hierarchy=" + hierarchy +
                    ", isRefresh=" + isRefresh +
                    '}';
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Base64FileSaveParam {

        /**
         * Shared by both file-save calls: initBase64FileSave reads fileName, type and totalSize,
         * and base64FileReceive reads fileId, base64Block and isEnd. The setter setIsEnd makes the
         * JSON key "isEnd".
         */
        private String fileName;
        private String type;
        private long totalSize;
        private String fileId;
        private String base64Block;
        private boolean isEnd;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getBase64Block() {
            return base64Block;
        }

        public void setBase64Block(String base64Block) {
            this.base64Block = base64Block;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public void setIsEnd(boolean end) {
            isEnd = end;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class TsplPrintParam {

        /**
         * tspl is accepted only together with encoding "base64".
         */
        private String encoding;
        private String tspl;

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public String getTspl() {
            return tspl;
        }

        public void setTspl(String tspl) {
            this.tspl = tspl;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class DownloadFile {
        /**
         * Both fields are required by saveImage and downloadFile; in downloadFile the name also
         * decides the GIF path.
         */
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class MiniProgram {

        /**
         * userName is required; miniprogramType is 0 when omitted.
         */
        private String userName;
        private String path;
        private int miniprogramType;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getMiniprogramType() {
            return miniprogramType;
        }

        public void setMiniprogramType(int miniprogramType) {
            this.miniprogramType = miniprogramType;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class StatusBar {


        /**
         * backgroundColor must be a string Color.parseColor accepts; the flag's JSON key is
         * "isDeepTextColor" because of its setter name.
         */
        private String backgroundColor;
        private boolean isDeepTextColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public boolean isIsDeepTextColor() {
            return isDeepTextColor;
        }

        public void setIsDeepTextColor(boolean deepTextColor) {
            isDeepTextColor = deepTextColor;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareContent {

        /**
         * Public because it is handed to the hosts' showSaveWindow; only image is checked here,
         * and miniprogramType is 0 unless the page sends one.
         */
        private String webpageUrl;
        private String userName;
        private String path;
        private String image;
        private boolean withShareTicket;

        private boolean shareMiniProgram;
        private int miniprogramType = 0;

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }


        public boolean isWithShareTicket() {
            return withShareTicket;
        }

        public void setWithShareTicket(boolean withShareTicket) {
            this.withShareTicket = withShareTicket;
        }

        public boolean isShareMiniProgram() {
            return shareMiniProgram;
        }

        public void setShareMiniProgram(boolean shareMiniProgram) {
            this.shareMiniProgram = shareMiniProgram;
        }

        public int getMiniprogramType() {
            return miniprogramType;
        }

        public void setMiniprogramType(int miniprogramType) {
            this.miniprogramType = miniprogramType;
        }


        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CopyText {
        /**
         * Text placed on the clipboard by copyText; it must be non-empty.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CameraLayout {
        /**
         * manual starts as true, so it stays true when the JSON omits it; type and marginTop
         * default to 0.
         */
        private int type;
        private int marginTop;
        private boolean manual = true;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(int marginTop) {
            this.marginTop = marginTop;
        }


        public boolean isManual() {
            return manual;
        }

        public void setManual(boolean manual) {
            this.manual = manual;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VoiceSetting {
        /**
         * type and each typeList entry become storage keys that all receive value.
         */
        private int type;

        private boolean turnOn;

        private int value;

        private List<Integer> typeList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isTurnOn() {
            return turnOn;
        }

        public void setTurnOn(boolean turnOn) {
            this.turnOn = turnOn;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public List<Integer> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<Integer> typeList) {
            this.typeList = typeList;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VideoNetwork {
        /**
         * Stored by setVideoNetwork under the key video_network.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CMBPay {
        /**
         * Passed unchanged to the host's cmbPay.
         */
        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectFilesParams {
        /**
         * Handed whole to the host's picker; isSelectOnlyImage, JSON key "isSelectOnlyImage",
         * selects the image picker.
         */
        private int maxFileCount;
        private long maxFileSize;
        private String[] mimeTypes;
        private boolean isSelectOnlyImage;

        public int getMaxFileCount() {
            return maxFileCount;
        }

        public void setMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
        }

        public long getMaxFileSize() {
            return maxFileSize;
        }

        public void setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
        }

        public String[] getMimeTypes() {
            return mimeTypes;
        }

        public void setMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

        public boolean isSelectOnlyImage() {
            return isSelectOnlyImage;
        }

        public void setIsSelectOnlyImage(boolean isSelectOnlyImage) {
            this.isSelectOnlyImage = isSelectOnlyImage;
        }


    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadData {
        /**
         * max and multiple set the picker count, signatureUrl and uploadUrl drive the two upload
         * steps, and isOnlyCameraPhoto picks the picker mode; its setter name makes that JSON key
         * "isOnlyCameraPhoto".
         */
        private int max;
        private boolean multiple;
        private String signatureUrl;
        private String uploadUrl;
        private String code;
        private String uid;
        private boolean isOnlyCameraPhoto;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSignatureUrl() {
            return signatureUrl;
        }

        public void setSignatureUrl(String signatureUrl) {
            this.signatureUrl = signatureUrl;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public boolean isMultiple() {
            return multiple;
        }

        public void setMultiple(boolean multiple) {
            this.multiple = multiple;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public boolean isOnlyCameraPhoto() {
            return isOnlyCameraPhoto;
        }

        public void setIsOnlyCameraPhoto(boolean onlyCameraPhoto) {
            isOnlyCameraPhoto = onlyCameraPhoto;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareWechatData {
        /**
         * icon is optional; url, title and description fill the shared link.
         */
        private String description;
        private String title;
        private String url;
        private String icon;//图片地址

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CanIUseParams {

        /**
         * Compared by name against this class's public methods.
         */
        private String methodName;

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckPermissionParams {

        /**
         * Must be one of the constants at the top of the class for checkPermission to report true.
         */
        private String permissionName;

        public String getPermissionName() {
            return permissionName;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RequestPermissionParams {

        /**
         * Must be RECORD_AUDIO, LOCATION or NOTIFICATION for requestPermission to start anything.
         */
        private String permissionName;

        public String getPermissionName() {
            return permissionName;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckSettingParams {
        /**
         * Only LOCATION is recognised by checkSetting.
         */
        private String settingName;

        public String getSettingName() {
            return settingName;
        }

        public void setSettingName(String settingName) {
            this.settingName = settingName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OpenSettingParams {
        /**
         * LOCATION_SERVICE or LOCATION_PERMISSION; other values make openSettingPage do nothing.
         */
        private String settingName;

        public String getSettingName() {
            return settingName;
        }

        public void setSettingName(String settingName) {
            this.settingName = settingName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LocationParams {

        /**
         * All coordinates and the address are given unchanged to LocationListDialog.
         */
        private String latitude;//目的地纬度
        private String longitude;//目的地经度
        private String address;//目的地地址

        //当前经纬度
        private String currentLatitude;
        private String currentLongitude;

        private String targetLatitude;
        private String targetLongitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCurrentLatitude() {
            return currentLatitude;
        }

        public void setCurrentLatitude(String currentLatitude) {
            this.currentLatitude = currentLatitude;
        }

        public String getCurrentLongitude() {
            return currentLongitude;
        }

        public void setCurrentLongitude(String currentLongitude) {
            this.currentLongitude = currentLongitude;
        }

        public String getTargetLatitude() {
            return targetLatitude;
        }

        public void setTargetLatitude(String targetLatitude) {
            this.targetLatitude = targetLatitude;
        }

        public String getTargetLongitude() {
            return targetLongitude;
        }

        public void setTargetLongitude(String targetLongitude) {
            this.targetLongitude = targetLongitude;
        }
    }


}

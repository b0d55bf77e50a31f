/*
 * Hosts one web page in an AgentWebX5 X5 WebView, either as a tab or inside a host activity, and
 * bridges it to native features. The view is built on first visibility, and for the app's host a
 * jwt cookie is first seeded from the stored login result. The bridge objects "suite",
 * "CCBShopPay" and "irStorage" are then registered. Native results such as uploads, scans,
 * location, payments, speech and permissions go back to the page through named JavaScript
 * functions via quickCallJs, and each is a no-op until the web view exists. Back presses are
 * handed to the page's goBack function, and its answer goes to the host activity.
 */
package com.elnora.ydp.web;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.SaveImageDialog;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.MainFragment;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.bean.ScanMessageEvent;
import com.elnora.ydp.bean.SpeechEvent;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.interaction.CCBShopPayPlugin;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.web.interaction.StoragePlugin;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DefaultWebClient;
import com.just.agentwebX5.IEventHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class YdpWebFragment extends WebFragment implements View.OnLongClickListener, DownloadHelper.OnDownloadListener {
    private static final String TAG = "YdpWebFragment";

    /**
     * flag and index come from the arguments in init and are used only to tag log lines, through d
     * and the onResume log.
     */
    private String flag;
    private int index;
    private HybridPlugin hybridPlugin;
    private StoragePlugin storagePlugin;

    /**
     * Set in onAttach only when the host is a WebActivity, MainActivity or PayActivity; under any
     * other host it stays null, so the storage permission check and back-press routing depend on
     * it.
     */
    private AppActivity mActivity;
    View webContainer;

    /**
     * The bundle keys must match those read back in init; the URL is stored under "url_key".
     */
    public static YdpWebFragment newInstance(int position, String flag, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putString("flag", flag);
        bundle.putString("url_key", url);
        YdpWebFragment fragment = new YdpWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void lazyLoad(boolean isFirstVisible) {
        // mUrlLoaded is set before loading, so a repeated first-visible callback does not request
        // the URL twice.
        if (isFirstVisible && !mUrlLoaded) {
            mUrlLoaded = true;
            mAgentWebX5.getLoader().loadUrl(getUrl());
        }
    }

    private void d(String tag, String msg) {
        CommonLogger.d(tag, flag + "(" + index + ")  " + msg);
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        flag = bundle.getString("flag");
        // A missing index is logged as -1.
        index = bundle.getInt("index", -1);
        d(TAG, "init: ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WebActivity) {
            mActivity = (AppActivity) context;
        } else if (context instanceof MainActivity || context instanceof PayActivity) {
            mActivity = (AppActivity) context;
        }
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        d(TAG, "onVisible  isFirstVisible=" + isFirstVisible);
        // The web view is built only on the first visibility. Later visibility changes leave it
        // untouched.
        if (isFirstVisible) {
            createWebView();
        }
    }


    private void createWebView() {
        d(TAG, "createWebView: mAgentWebX5=" + mAgentWebX5);
        // When the view already exists, it is resumed rather than rebuilt, because a rebuild would
        // attach a second web view to mRootView.
        if (mAgentWebX5 != null) {
            mAgentWebX5.getWebLifeCycle().onResume();
            return;
        }
        String url = getUrl();
        // Only URLs containing the app host get the cookie. For example, a page under a subdomain
        // of that host is seeded, and a third-party payment URL is skipped.
        if (!TextUtils.isEmpty(url) && url.contains(".app-host.example")) {
            // Cookie设置账号信息
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                String cookie = cookieManager.getCookie(url);
                // Two cases set the jwt: the URL has no cookies at all, or it has cookies but none
                // named jwt. An existing jwt is left unchanged, and when the stored login result
                // parses to null no cookie is written.
                if (TextUtils.isEmpty(cookie)) {
                    // 设置自定义的cookies key/value
                    LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                    if (loginResult != null) {
                        // The cookie is set on the leading-dot domain rather than on the full URL,
                        // so every subdomain of the host receives it.
                        cookieManager.setCookie(".app-host.example", "jwt=" + loginResult.getJwtToken());
                    }
                } else if (!cookie.contains("jwt")) {
                    // For example, the cookie string "a=1; b=2" logs "a" and " b".
                    String[] arr = cookie.split(";");
                    for (String s : arr) {
                        // 只记录cookie名称，不记录值
                        CommonLogger.d(TAG, "createWebView: s=" + s.split("=")[0]);
                    }
                    LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                    if (loginResult != null) {
                        cookieManager.setCookie(".app-host.example", "jwt=" + loginResult.getJwtToken());
                    }
                }
            }
        }
        // mRootView is cast to FrameLayout, so the fragment_web layout root must be a FrameLayout.
        // The event handler below only logs and returns false, so it consumes neither key nor back
        // events.
        mAgentWebX5 = AgentWebX5.with(this)
                .setAgentWebParent((FrameLayout) mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .setIndicatorColorWithHeight(-1, 2)
                .setWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setNotifyIcon(R.mipmap.download)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownScheme() //拦截找不到相关页面的Scheme
                .openParallelDownload()
                .setEventHanadler(new IEventHandler() {
                    @Override
                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                        CommonLogger.d(TAG, "onKeyDown: keyCode=" + keyCode);
                        return false;
                    }

                    @Override
                    public boolean back() {
                        CommonLogger.d(TAG, "back: ");
                        return false;
                    }
                })
                .setSecurityType(AgentWebX5.SecurityType.strict)
                .addDownLoadResultListener(mDownLoadResultListener)
                .createAgentWeb()
                .ready()
                .go(url);
        // The long-press listener goes on the underlying WebView for image saving. The page must
        // use the JavaScript names registered below exactly. hybridPlugin and storagePlugin are
        // kept in fields for setItem and onDestroyView.
        mAgentWebX5.getWebCreator().get().setOnLongClickListener(this);
        hybridPlugin = new HybridPlugin(mAgentWebX5, getActivity());
        mAgentWebX5.getJsInterfaceHolder().addJavaObject("suite", hybridPlugin);
        mAgentWebX5.getJsInterfaceHolder().addJavaObject("CCBShopPay", new CCBShopPayPlugin(mAgentWebX5, getActivity()));
        storagePlugin = new StoragePlugin(mAgentWebX5, getActivity());
        mAgentWebX5.getJsInterfaceHolder().addJavaObject("irStorage", storagePlugin);
    }

    /**
     * Writes "124" = "true" through the storage bridge. Before createWebView has run, this does
     * nothing.
     */
    public void setItem() {
        if (storagePlugin != null) {
            storagePlugin.setItem("124", "true");
        }
    }

    public void requestWebFocus() {
        // Precondition: createWebView must already have run, because mAgentWebX5 is dereferenced
        // without a check.
        WebView webView = mAgentWebX5.getWebCreator().get();
        if (webView != null) {
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonLogger.d(TAG, "goBack  onResume: activity=" + getActivity() + ",isRefresh="
                + HybridPlugin.isRefresh + ",flag=" + flag + ",mAgentWebX5=" + mAgentWebX5);
        // A finishing activity gets no refresh or reload.
        if (getActivity().isFinishing()) {
            return;
        }
        // HybridPlugin.isRefresh and pageName are static state shared by all instances. They are
        // read and cleared here, so only the first fragment resumed after the flag is set sends
        // refreshPage. For example, pageName "order" becomes {"pageName":"order"}.
        if (HybridPlugin.isRefresh) { // 刷新TAB页面
            HybridPlugin.isRefresh = false;
            PageData pageData = new PageData();
            pageData.setPageName(HybridPlugin.pageName);
            String pageJson = JacksonEngine.toJson(pageData);
            HybridPlugin.pageName = "";
            if (mAgentWebX5 != null) {
                mAgentWebX5.getJsEntraceAccess().quickCallJs("refreshPage", pageJson);
            }
        }

        // When nested in a MainFragment whose isRefresh is true, the whole URL is reloaded on
        // every resume, not just the first.
        if (getParentFragment() instanceof MainFragment) {
            if (((MainFragment) getParentFragment()).isRefresh()) {
                mUrlLoaded = true;
                if (mAgentWebX5 != null) {
                    mAgentWebX5.getLoader().loadUrl(getUrl());
                }
            }
        }
    }

    /**
     * The JSON payload for refreshPage. Jackson serializes it through its getter.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PageData {
        private String pageName;

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }
    }

    /**
     * The three upload callbacks show the same success toast and pass value to the page unchanged.
     */
    public void uploadImageSuccess(String value) {
        ToastUtil.toast(R.string.toast_upload_success);
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("uploadImageCallback", value);
        }
    }

    public void uploadVideoSuccess(String value) {
        ToastUtil.toast(R.string.toast_upload_success);
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("uploadVideoCallback", value);
        }
    }

    public void uploadFileSuccess(String value) {
        ToastUtil.toast(R.string.toast_upload_success);
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("uploadFileCallback", value);
        }
    }

    /**
     * Unlike the upload callbacks, this shows no toast.
     */
    public void onSelectFilesSuccess(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("ir__selectFilesCallback", value);
        }
    }

    public void onNotifyPermissionResult(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("elnoraPermissionResultCallback", value);
        }
    }

    public void notifySettingPageResult(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("elnoraSettingPageResultCallback", value);
        }
    }

    public void notifyInitSaveFileResult(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("Base64FileSaveCallback", value);
        }
    }

    public void notifyReceiveFileResult(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("Base64FileReceiveCallback", value);
        }
    }

    /**
     * Only image hits whose URL starts with "http" (which also covers https) start a save and
     * consume the long press. Every other hit returns false, so the default long-press behaviour
     * runs.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mAgentWebX5 != null) {
            WebView.HitTestResult hitTestResult = mAgentWebX5.getWebCreator().get().getHitTestResult();
            int type = hitTestResult.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String extra = hitTestResult.getExtra();
                if (!TextUtils.isEmpty(extra) && extra.startsWith("http")) {
                    saveImage(v, extra);
                    return true;
                }
            }
        }
        return false;
    }

    private void saveImage(final View v, final String picUrl){
        // Without storage permission, only the request with code 106 is made and the pending save
        // is not stored, so the user has to long-press again after granting it.
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new SaveImageDialog.Builder(v.getContext())
                    .setCancelableType(BaseDialog.CANCELABLE_NO_OUTSIDE | BaseDialog.CANCELABLE_NO_BACK)
                    .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                        @Override
                        public void onPositive() {
                            if (v != null) {
                                // 取URL中去掉参数后的最后一段作为文件名
                                final String[] names = picUrl.split("\\?")[0].split("/");
                                String name = names[names.length - 1];
                                String stringPath = DownloadHelper.getGalleryPath();
                                DownloadHelper.downloadAsync(picUrl, stringPath, name, YdpWebFragment.this);
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    })
                    .build()
                    .show();
        } else {
            PermissionManager.requestPermission(mActivity, 106, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        // The saved file's name is passed to DownloadHelper.scanPhotos with the host activity.
        ToastUtil.toast(MyApplication.getContext().getString(R.string.common_success_save_image));
        DownloadHelper.scanPhotos(file.getName(), mActivity);
    }

    /**
     * Download failures and progress are ignored, so a failed save shows no message.
     */
    @Override
    public void onDownloadFailed(Exception e) {

    }

    @Override
    public void onDownloading(int progress) {

    }

    /**
     * Returns true whenever the web view exists, telling the caller the press is taken. The real
     * decision comes back asynchronously from the page's goBack. Boolean.valueOf turns its string
     * into a boolean, so "true" in any case gives true, and "null" or any other text gives false.
     * Without a web view, false lets the caller handle the press itself.
     */
    public boolean onBackPressed() {
        if (mAgentWebX5 != null) {
            CommonLogger.d(TAG, "onReceiveValue: onBackPressed=");
            mAgentWebX5.getJsEntraceAccess().quickCallJs("goBack", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    CommonLogger.d(TAG, "onReceiveValue: value=" + value + ",id=" + Thread.currentThread().getId());
                    if (mActivity != null) {
                        if (mActivity instanceof WebActivity) {
                            ((WebActivity) mActivity).onBackPressedHandle(Boolean.valueOf(value));
                        } else if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).onBackPressedHandle(Boolean.valueOf(value));
                        } else if (mActivity instanceof PayActivity) {
                            ((PayActivity) mActivity).onBackPressedHandle(Boolean.valueOf(value));
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void onHandleResult(String code) {
        if (mAgentWebX5 != null) {
            // JSONObject.quote escapes the code. For example, 69012 becomes {"barcode": "69012"},
            // and quotes inside a code stay valid JSON.
            mAgentWebX5.getJsEntraceAccess().quickCallJs("getBarcode", "{\"barcode\": " + JSONObject.quote(code) + "}");
        }
    }

    public void onLocationResult(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("acquireLocationCallback", value);
        }
    }

    public void cmbPayCallback(String code) {
        if (mAgentWebX5 != null) {
            // code is placed between quotes as is. For example, "0" gives {"code": "0"}.
            mAgentWebX5.getJsEntraceAccess().quickCallJs("CMBPayCallback", "{\"code\": \"" + code + "\"}");
        }
    }

    public void abcPayCallback(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("abcPayCallback", value);
        }
    }

    public void miniProgramCallback(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("launchMiniProgram", value);
        }
    }

    public void onScanResult(String code) {
        if (mAgentWebX5 != null) {
            // Built the same way as getBarcode, but under the key "code". For example, abc gives
            // {"code": "abc"}.
            mAgentWebX5.getJsEntraceAccess().quickCallJs("SCANCallback", "{\"code\": " + JSONObject.quote(code) + "}");
        }
    }

    // 语音转文本
    public void onSpeechResult(String value) {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getJsEntraceAccess().quickCallJs("speechTranscriberResultCallback", value);
        }
    }

    public void wxPayProgramCallback(int errCode) {
        if (mAgentWebX5 != null) {
            // The int is sent as a JSON string. For example, 0 gives {"errCode": "0"}.
            mAgentWebX5.getJsEntraceAccess().quickCallJs("wxPayCallback", "{\"errCode\": \"" + errCode + "\"}");
        }
    }

    /**
     * 微信的回复（小程序、支付），由 WXEntryActivity 转来，页面回到前台时送达
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWxResp(BaseResp resp) {
        // Because the subscription is sticky, a response posted while the fragment was stopped
        // arrives when onStart registers it again. Removing the sticky event first stops it being
        // delivered again on the next registration. Response types other than mini-program launch
        // and payment are dropped.
        EventBus.getDefault().removeStickyEvent(resp);
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            miniProgramCallback(((WXLaunchMiniProgram.Resp) resp).extMsg);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            wxPayProgramCallback(resp.errCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechEvent event) {
        if (event == null) return;
        if (event.data != null) {
            onSpeechResult(event.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanMessageEvent event) {
        // Scan results reach only the fragment the user can see. Speech events have no such check,
        // so every registered instance forwards them.
        if (!mUserVisible) return;
        if (event == null) return;
        if (event.data != null) {
            onScanResult(event.data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Registration is paired with onStart, so the fragment receives events only while it is
        // started and never registers twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception, including the one raised when the web view was never built and
        // hybridPlugin is still null, is printed and then ignored.
        try {
            hybridPlugin.closePrintSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Hosts a MainFragment and uses its home web fragment as the target of every native result. Each
 * entry point fetches that fragment through getWebFragment and does nothing while it is absent,
 * e.g. before init has added it. The scan receiver is registered only between onResume and
 * onPause. The AbcPay callback is checked on every resume and new intent, because setIntent keeps
 * the latest intent for onResume.
 */
package com.elnora.ydp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.LoginResult;
import com.elnora.ydp.bean.ScanMessageEvent;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.util.AbcPayUtil;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.Constant;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.web.YdpWebFragment;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.widget.SaveWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页：MainFragment 中的网页首页。返回键、定位、农行支付返回、上传结果、分享图、升级检查与各项结果通知转交网页；
 * 页面显示期间接收扫码枪广播，条码以 ScanMessageEvent 发给可见的网页。
 */
public class MainActivity extends AppActivity {

    /**
     * 首页地址（登录令牌以 jwt Cookie 带给 .app-host.example 的页面）
     */
    public static final String HOME_URL = "https://suite.app-host.example/pages/index/index";
    /**
     * Tag used to find the existing MainFragment after the activity is recreated.
     */
    private static final String TAG_MAIN = "main";

    private MainFragment mMainFragment;
    private SaveWindow saveWindow;
    private ApiService apiService;

    /**
     * Empty or missing barcodes are dropped, and each non-empty one is posted once as an event.
     */
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String barcode = intent.getStringExtra(Constant.BARCODE_EXTRA_KEY);
            if (!TextUtils.isEmpty(barcode)) {
                EventBus.getDefault().post(new ScanMessageEvent(barcode));
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public ApiService getApiService() {
        // Created on first use and then reused for the life of the activity.
        if (apiService == null) {
            apiService = new ApiFactory().createApiService();
        }
        return apiService;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected MvpPresenter initPresenter() {
        // No presenter; this screen works with the web fragment directly.
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found under the tag, which keeps a single home page.
        mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
        if (mMainFragment == null) {
            mMainFragment = MainFragment.newInstance(HOME_URL);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mMainFragment, TAG_MAIN).commit();
        }
    }

    private YdpWebFragment getWebFragment() {
        return mMainFragment == null ? null : mMainFragment.getWebFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so the onResume that follows reads the new AbcPay data
        // instead of the launch intent.
        setIntent(intent);
        handleABCPayCallback(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onPause, so barcodes arrive only while
        // this page is in front.
        registerReceiver(mScanReceiver, new IntentFilter(Constant.BARCODE_ACTION));
        handleABCPayCallback(getIntent());
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, the reverse of registering after super.onResume.
        unregisterReceiver(mScanReceiver);
        super.onPause();
    }

    private void handleABCPayCallback(Intent intent) {
        String json = AbcPayUtil.takeCallbackJson(intent);
        YdpWebFragment webFragment = getWebFragment();
        // Nothing is sent when the intent carries no callback data or the web page is not attached
        // yet.
        if (!TextUtils.isEmpty(json) && webFragment != null) {
            webFragment.abcPayCallback(json);
        }
    }

    @Override
    public void onBackPressed() {
        // 网页先处理返回，未处理时（onBackPressedHandle(false)）关闭主页
        YdpWebFragment webFragment = getWebFragment();
        // When no web fragment is attached yet, the press goes straight to goBack().
        if (webFragment == null || !webFragment.onBackPressed()) {
            goBack();
        }
    }

    /**
     * Later answer from the page to a back press; true means the page used the press and nothing
     * native happens.
     */
    public void onBackPressedHandle(boolean hasHandle) {
        if (!hasHandle) {
            goBack();
        }
    }

    /**
     * 定位结果（定位线程）
     */
    public void locationCallback(String json) {
        // Moved to the UI thread because the fragment and its WebView must only be touched there.
        runOnUiThread(() -> {
            YdpWebFragment webFragment = getWebFragment();
            if (webFragment != null) {
                webFragment.onLocationResult(json);
            }
        });
    }

    public void showSaveWindow(HybridPlugin.ShareContent shareContent) {
        // The window is created and initialized once and reused for later shares.
        if (saveWindow == null) {
            saveWindow = new SaveWindow(this);
            saveWindow.init(null);
        }
        // Anchored to the container that holds the main fragment.
        saveWindow.show(findViewById(R.id.container), shareContent);
    }

    public void uploadImageSuccess(String json) {
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            webFragment.uploadImageSuccess(json);
        }
    }

    public void uploadVideoSuccess(String json) {
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            webFragment.uploadVideoSuccess(json);
        }
    }

    /**
     * 升级检查，结果见 onUpgradeState；没有登录信息时不检查
     */
    public void checkUpgrade() {
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult != null) {
            new UpgradeUtil().checkUpgrade(this, false, loginResult);
        }
    }

    @Override
    public void onUpgradeState(int state) {
        // Only the already-up-to-date state gives feedback, and other states show nothing here.
        if (state == UpgradeUtil.DISALLOW_UPGRADE) {
            ToastUtil.toast(getString(R.string.already_up_to_date));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YdpWebFragment webFragment = getWebFragment();
        // 79：扫码页（suite.scanCode）返回的条码
        if (requestCode == 79 && resultCode == RESULT_OK && webFragment != null) {
            webFragment.onHandleResult(data.getStringExtra("barcode"));
        }
    }

    @Override
    protected void notifySelectFilesSuccess(SelectFilesData data) {
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            // Gson writes the private list under its field name, so the page gets JSON with a
            // files array.
            webFragment.onSelectFilesSuccess(new Gson().toJson(data));
        }
    }

    @Override
    protected void notifyPermissionResult(String json) {
        // Like the other notify methods, passes the JSON on unchanged and drops it when the web
        // fragment is absent.
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            webFragment.onNotifyPermissionResult(json);
        }
    }

    @Override
    protected void notifySettingPageResult(String json) {
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            webFragment.notifySettingPageResult(json);
        }
    }

    @Override
    protected void notifyInitSaveFileResult(String json) {
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            webFragment.notifyInitSaveFileResult(json);
        }
    }

    @Override
    protected void notifyReceiveFileResult(String json) {
        YdpWebFragment webFragment = getWebFragment();
        if (webFragment != null) {
            webFragment.notifyReceiveFileResult(json);
        }
    }
}

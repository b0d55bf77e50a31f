/*
 * Hosts a page in an AgentWebX5 web view on top of WebFragment, building the view lazily the first
 * time the fragment becomes visible. Creation wires the inherited settings, clients, permission
 * interceptor and download listener, loads getUrl(), and registers a HybridPlugin and a
 * CCBShopPayPlugin as JavaScript objects. Button clicks call named JavaScript functions, one of
 * them with a result callback, and another opens WebActivity, whose OK result is passed back to
 * the page. onDestroy closes the HybridPlugin's print socket if the web view was ever created.
 */
package com.elnora.ydp.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.R;
import com.elnora.ydp.web.interaction.CCBShopPayPlugin;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DefaultWebClient;

import org.json.JSONObject;

public class BridgeFragment extends WebFragment {

    private static final String TAG = "YdpWebFragment";
    /**
     * index falls back to -1 when the arguments lack it, which turns off the jump button; within
     * this class flag only serves as a log prefix.
     */
    private int index;
    private String flag;

    /**
     * Kept in a field so onDestroy can close its print socket; it stays null until the web view is
     * first created.
     */
    private HybridPlugin hybridPlugin;

    /**
     * Stores index and flag in the arguments for init to read back; url_key is stored alongside
     * them under its own key.
     */
    public static BridgeFragment newInstance(int index, String type, String url) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("flag", type);
        args.putString("url_key", url);
        BridgeFragment fragment = new BridgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void d(String tag, String msg) {
        // With flag "home", index 0 and msg "init: " the logged text is "home(0)  init: ".
        CommonLogger.d(tag, flag + "(" + index + ")" + "  " + msg);
    }

    @Override
    protected void init() {
        // Assumes creation through newInstance, which always sets the arguments that are read
        // here.
        Bundle bundle = getArguments();
        flag = bundle.getString("flag");
        index = bundle.getInt("index", -1);
        d(TAG, "init: ");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bridge;
    }

    @Override
    protected void onVisible(boolean isFirstVisible) {
        d(TAG, "onVisible  isFirstVisible=" + isFirstVisible);
        // Only the first visibility builds the web view, so the page loads lazily and later
        // visibility changes leave the view as it is.
        if (isFirstVisible) {
            createWebView();
        }
    }

    private void createWebView() {
        d(TAG, "createWebView: mAgentWebX5=" + mAgentWebX5);
        if (mAgentWebX5 != null) {
            // When a web view already exists, only its lifecycle is resumed and no second one is
            // built.
            mAgentWebX5.getWebLifeCycle().onResume();
        } else {
            // mRootView must be a FrameLayout or the cast throws.
            mAgentWebX5 = AgentWebX5.with(this)
                    .setAgentWebParent((FrameLayout) mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .setIndicatorColorWithHeight(-1, 2)
                    .setWebSettings(getSettings())
                    .setWebViewClient(mWebViewClient)
                    .setWebChromeClient(mWebChromeClient)
                    .setPermissionInterceptor(mPermissionInterceptor)
                    .setNotifyIcon(R.mipmap.download)//设置下载图标
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                    .interceptUnkownScheme()//拦截找不到相关页面的Scheme

                    .openParallelDownload()//打开并行下载
                    .setSecurityType(AgentWebX5.SecurityType.strict) //校验过滤规则，使用最严格模式
                    .addDownLoadResultListener(mDownLoadResultListener) //注册下载回调
                    .createAgentWeb()
                    .ready()
                    .go(getUrl());
            // Both objects are registered after go(getUrl()) starts loading and are exposed to
            // page script under the names suite and CCBShopPay.
            hybridPlugin = new HybridPlugin(mAgentWebX5, getActivity());
            mAgentWebX5.getJsInterfaceHolder().addJavaObject("suite", hybridPlugin);
            mAgentWebX5.getJsInterfaceHolder().addJavaObject("CCBShopPay", new CCBShopPayPlugin(mAgentWebX5, getActivity()));
        }
    }

    /**
     * Every branch except bt_jump uses mAgentWebX5, so those clicks require the fragment to have
     * been visible at least once.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_jump:
                // index is -1 only when the arguments lacked it or newInstance was given -1.
                if (index != -1) {
                    WebActivity.start(this, 1);
                }
                break;
            case R.id.jsJavaCommunicationButton:
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeInteraction", getString(R.string.js_call_native));
                break;
            case R.id.callJsNoParamsButton:
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNative");
                break;
            case R.id.callJsOneParamsButton:
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeParam", "123456");
                break;

            case R.id.callJsMoreParamsButton:
                // The JSON and the two strings are passed as the function's arguments, and the
                // value the JavaScript function returns is shown in a long toast.
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeMoreParams", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Toast.makeText(getContext(), getString(R.string.js_callback_result, value), Toast.LENGTH_LONG).show();
                            }
                        },
                        getJson(),
                        "param1:",
                        " param2"
                );
                break;
        }
    }

    /**
     * 产生一个小Json
     */
    private String getJson() {

        // Returns the empty string if building the JSON fails; otherwise the result is
        // {"id":1,"name":"Agentweb","age":18}.
        String s = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 1);
            jsonObject.put("name", "Agentweb");
            jsonObject.put("age", 18);
            s = jsonObject.toString();
        } catch (Exception e) {

        }

        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonLogger.d(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request code 1 matches the value passed to WebActivity.start in onViewClick, and the
        // page receives the js_return_data string only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                mAgentWebX5.getJsEntraceAccess().quickCallJs("callByNativeParam", getString(R.string.js_return_data));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the web view (and the plugin) is only created once the fragment has been visible
        if (hybridPlugin != null) {
            hybridPlugin.closePrintSocket();
        }
    }
}

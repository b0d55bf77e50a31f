package com.elnora.suite.dh3456021.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.just.agentwebX5.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives callbacks from the WeChat SDK, hands each response on to the page that asked for it
 * (YdpWebFragment, once it is back in front) and closes itself as soon as any response has been
 * handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi; //微信OpenApi接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过WXAPIFactory工厂类创建IWXAPI实例
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        //向微信注册应用
        iwxapi.registerApp("YOUR_WX_APP_ID");
        try {
            //handleIntent方法用于处理微信传来的意图
            boolean isSuccess = iwxapi.handleIntent(getIntent(), this);
            // False means the SDK could not handle this intent, so the activity closes instead of
            // staying open with nothing to show.
            if (!isSuccess) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return this one rather than
        // the launch intent.
        setIntent(intent);
        //handleIntent方法用于处理微信传来的意图
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.i("onReq", baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i("onResp", baseResp.toString());
        // The type check comes first because only a mini program response can be cast to
        // WXLaunchMiniProgram.Resp.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            LogUtils.i("onResp", "----: " + ((WXLaunchMiniProgram.Resp) baseResp).extMsg);
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.i("onResp", "onPayFinish,errCode=" + baseResp.errCode);
        }
        // Sticky, because the page is stopped while WeChat is in front.
        EventBus.getDefault().postSticky(baseResp);
        // Every response closes the activity, whatever its type or error code.
        finish();
    }
}

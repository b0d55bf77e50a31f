/*
 * Launch screen that routes the user once consent is known. With consent already stored it calls
 * next at once; otherwise it shows a privacy dialog that back and outside touches cannot close.
 * Accepting stores consent and continues, and declining finishes the activity. next picks the main
 * page or the login page and then finishes itself, so back never returns here.
 */
package com.elnora.ydp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.network.entity.LoginResult;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.web.PrivacyAndServiceActivity;

/**
 * 启动页：首次启动先征得隐私协议同意（两条协议链接可打开查看），之后有登录信息进主页，否则进登录页
 */
public class WelcomeActivity extends AppActivity {

    private static final String APP_SERVICE_URL = "https://www.orderhub.example/product/service.html";
    private static final String APP_PRIVACY = "https://www.orderhub.example/product/policy.html";

    /**
     * @param clearTask true 时清空现有页面，启动页成为唯一页面
     */
    public static void start(Context context, boolean clearTask) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (clearTask) {
            // CLEAR_TASK takes effect only together with NEW_TASK, which also lets a non-activity
            // context start this page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (MyApplication.isPrivacyAgreed()) {
            next();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog.Builder(this)
                .setTitle(getString(R.string.common_text_tips_warm))
                .setAPP_SERVICE_URL(APP_SERVICE_URL)
                .setAPP_PRIVACY(APP_PRIVACY)
                .setCancelableType(BaseDialog.CANCELABLE_NO_OUTSIDE | BaseDialog.CANCELABLE_NO_BACK)
                .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        // Consent is saved before next(), and saving it also creates the upgrade
                        // tracker.
                        MyApplication.agreePrivacy();
                        next();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                }).build();
        // Opens the tapped agreement link in PrivacyAndServiceActivity with its title.
        dialog.setOnLinkUrlListener((title, url) -> PrivacyAndServiceActivity.start(this, url, title));
        dialog.show();
    }

    private void next() {
        LoginResult loginResult = AuthHelper.getLoginResult();
        // A stored LoginResult that is not marked as logged in still goes to the login page.
        if (loginResult != null && loginResult.isLogin()) {
            MainActivity.start(this);
        } else {
            LoginActivity.start(this, false);
        }
        finish();
    }
}

/*
 * Runs the account-and-password login page inside LoginActivity: init prefills the account from
 * stored values, links the policy text and turns on keyboard fitting, while onViewClicked routes
 * taps on login, page toggle, password reset, code image and policy row. Login is refused until
 * the policy image is selected. Once setImageCode has revealed the verify-code group, login also
 * needs a typed code. The fields go to LoginActivity.login as a map, and the activity sends the
 * code image back through setImageCode.
 */
package com.elnora.ydp.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.util.EditUtil;
import com.soldevel.common.util.InputTextHelper;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.widget.CheckableImageButton;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;
import com.elnora.ydp.util.FitsKeyboard;
import com.elnora.ydp.web.PrivacyAndServiceActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The view fields are used without null checks in init, onViewClicked and login, so they must be
 * bound before init runs.
 */
public class LoginFragment extends AppFragment {
    EditText etAccount;
    EditText etPassword;
    CheckableImageButton btEye;
    EditText etVerifyCode;
    ImageView ivCode;
    View verifyCodeGroup;
    AppCompatButton btLogin;
    ImageView ivAgreePolicy;
    View rootView;
    TextView tvIAgreePolicy;

    private LoginActivity mActivity;

    public static LoginFragment newInstance() {
        Bundle bundle = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the host is not an AppActivity; login and the code-image
        // branch check for that.
        if (context instanceof AppActivity) {
            mActivity = (LoginActivity) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    private FitsKeyboard mFitsKeyboard;

    @Override
    protected void init() {
        // Keyboard fitting uses rootView and the activity's logo and toggle views, so those must
        // already exist here.
        fitsKeyboard();
        // The listener reports true only when both fields hold text; btLogin is given to the
        // helper as its main view to act on that result.
        InputTextHelper.with(getActivity())
                .addView(etAccount)
                .addView(etPassword)
                .setMain(btLogin)
                .setListener(new InputTextHelper.OnInputTextListener() {
                    @Override
                    public boolean onInputChange(InputTextHelper helper) {
                        return etAccount.getText().toString().length() > 0
                                && etPassword.getText().toString().length() > 0;
                    }
                })
                .build();

        btEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditUtil.passwordVisibilityToggleRequested(btEye, etPassword, false);
            }
        });

        // Prefill runs in two steps: first the stored login result's user name, then the stored
        // phone.
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        if (loginResult != null) {
            String userName = loginResult.getUserName();
            etAccount.setText(userName);
        }

        // Read after the user name, so when both are stored and the phone is non-empty, the field
        // ends up showing the phone.
        final String loginPhone = MMKVHelper.getString("loginPhone", null);
        if (!TextUtils.isEmpty(loginPhone)) {
            etAccount.setText(loginPhone);
        }
        initAgreePolicyText();
    }

    private void initAgreePolicyText() {
        final int color = ContextCompat.getColor(requireContext(), R.color.common_color_white);
        final String strText = getString(R.string.msg_policy);
        final String serviceTitle = getString(R.string.terms_of_service);
        // msg_policy must contain the service title, because indexOf returns -1 otherwise and the
        // span would start at -1. Only the first occurrence is linked.
        int firstStart = strText.indexOf(serviceTitle);
        int firstEnd = firstStart + serviceTitle.length();
        final String privacyTitle = getString(R.string.privacy_policy);

        SpannableString ss = new SpannableString(strText);
        ClickSpan firstClickSpan = new ClickSpan(
                serviceTitle,
                "https://www.orderhub.example/product/service.html");
        // Each linked range gets two spans, one for the tap target and one for the colour; the two
        // use the same bounds.
        ss.setSpan(firstClickSpan, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy link is optional: an empty privacy_policy string leaves only the service
        // link.
        if (!TextUtils.isEmpty(privacyTitle)) {
            int secondStart = strText.indexOf(privacyTitle);
            int secondEnd = secondStart + privacyTitle.length();
            ClickSpan secondClickSpan = new ClickSpan(
                    privacyTitle,
                    "https://www.orderhub.example/product/policy.html");
            ss.setSpan(secondClickSpan, secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvIAgreePolicy.setText(ss);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpans.
        tvIAgreePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens PrivacyAndServiceActivity with the link's URL and title. updateDrawState turns off the
     * underline and does not call super, so the text colour comes from the ForegroundColorSpan.
     */
    private class ClickSpan extends ClickableSpan {
        private String mUrl;
        private String title;

        ClickSpan(String title, String mUrl) {
            this.mUrl = mUrl;
            this.title = title;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            PrivacyAndServiceActivity.start(getActivity(), mUrl, title);
        }
    }

    private void fitsKeyboard() {
        // The 10dp dimension is passed as an extra pixel offset alongside the root view and
        // window.
        mFitsKeyboard = new FitsKeyboard(rootView, getActivity().getWindow(), getResources().getDimensionPixelOffset(R.dimen.common_dp_10));
        mFitsKeyboard.enable(getActivity().findViewById(R.id.ic_login_logo),
                getActivity().findViewById(R.id.bt_login_toggle_fr));
    }

    private void cancelKeyboardListener() {
        // The null check makes repeated calls harmless, and clearing the field means the next init
        // builds a fresh instance.
        if (mFitsKeyboard != null) {
            mFitsKeyboard.cancel();
            mFitsKeyboard = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelKeyboardListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                boolean haveCode = false;
                // A code is demanded only once the group is visible, which setImageCode arranges;
                // an empty code then stops here with a toast.
                if (verifyCodeGroup.getVisibility() == View.VISIBLE) {
                    haveCode = true;
                    if (etVerifyCode.getText().toString().length() == 0) {
                        ToastUtil.toast(R.string.text_login_verify_code_hint);
                        return;
                    }
                }
                login(haveCode);
                break;
            case R.id.bt_login_toggle_fr:
                // Asks the host to show page 1; the quick-login page's toggle asks for page 0.
                mActivity.setCurrentItem(1);
                break;
            case R.id.bt_find_password:
                // Before the reset page opens, the stored login result loses its JWT token but
                // keeps its other fields, so init can still prefill the user name.
                LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
                if (loginResult != null) {
                    loginResult.setJwtToken(null);
                    MMKVHelper.putString("loginResult", JacksonEngine.toJson(loginResult));
                }
                // The 31 below must equal the length of server without its trailing "/api/" (36 -
                // 5 = 31), so editing server means updating that index too.
                String server = "https://suite-app.store.example/api/";
                // keep only the scheme and host, dropping the "/api/" suffix
                String url = server.substring(0, 31);
                url = url + "/manage/pages/forgetpassword/index";
                mActivity.startWebActivity(url);
                break;
            case R.id.iv_code:
                if (mActivity != null) {
                    mActivity.getImgVerifyCode();
                }
                break;
            case R.id.ll_agree_policy:
                toggleAgreePolicy();
                break;
            default:
                break;
        }
    }

    private void toggleAgreePolicy() {
        ivAgreePolicy.setSelected(!ivAgreePolicy.isSelected());
    }

    /**
     * The first call also reveals the code group, and from then on onViewClicked requires a code.
     * The null checks skip views that are not bound.
     */
    public void setImageCode(Bitmap bitmap) {
        if (verifyCodeGroup != null && verifyCodeGroup.getVisibility() != View.VISIBLE) {
            verifyCodeGroup.setVisibility(View.VISIBLE);
        }
        if (ivCode != null) {
            ivCode.setImageBitmap(bitmap);
        }
    }

    /**
     * The policy check comes first, so nothing is sent and nothing is cleared while the policy
     * image is unselected.
     */
    private void login(boolean haveCode) {
        if (!ivAgreePolicy.isSelected()) {
            ToastUtil.toast(R.string.please_agree_policy);
            return;
        }
        String name = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        if (mActivity != null) {
            // Password login sends loginType 1 and password, while the quick page sends loginType
            // 2 and activeCode. Both send the same loginServerType and loginPoint.
            Map<String, Object> map = new HashMap<>(3);
            map.put("userName", name);
            map.put("password", password);
            map.put("loginServerType", 2);
            map.put("loginType", 1);
            map.put("loginPoint", "HYBRID_POINT");
            // verifyCode is added only when the group was visible at tap time.
            if (haveCode) {
                map.put("verifyCode", etVerifyCode.getText().toString());
            }
            mActivity.login(map);
        }
        // Runs after every attempt that passes the policy check, even with no host activity, so
        // the stored password entry is always emptied.
        MMKVHelper.putString("loginPassword", "");
    }
}

/*
 * Runs the quick-login page: the account field is prefilled with the stored phone, the code button
 * asks LoginActivity to send a verify code for an 11-character account, and login hands the
 * account and code to LoginActivity.login. The login button's helper watches the account and code
 * fields. Login is refused until the policy image is selected. Keyboard fitting is turned on in
 * init and cancelled in onDestroyView.
 */
package com.elnora.ydp.login;

import android.content.Context;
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

import com.soldevel.common.util.InputTextHelper;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.widget.CountdownView;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;
import com.elnora.ydp.util.FitsKeyboard;
import com.elnora.ydp.web.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginFragment extends AppFragment {
    EditText etAccount;
    EditText etVerifyCode;
    CountdownView btVerifyCode;
    AppCompatButton btLogin;
    ImageView ivAgreePolicy;
    View rootView;
    TextView tvIAgreePolicy;

    private LoginActivity mActivity;
    private static final String TAG = "QuickLoginFragment";

    public static QuickLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        QuickLoginFragment fragment = new QuickLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the host is not an AppActivity; login and getVerifyCode check
        // for that, but the toggle branch calls it directly.
        if (context instanceof AppActivity) {
            mActivity = (LoginActivity) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_quick;
    }

    private FitsKeyboard mFitsKeyboard;

    @Override
    protected void init() {
        // Keyboard fitting uses rootView and the activity's logo and toggle views, so those must
        // already exist here.
        fitsKeyboard();
        // The listener reports true only when the account and the code both hold text; btLogin is
        // the helper's main view.
        InputTextHelper.with(getActivity())
                .addView(etAccount)
                .addView(etVerifyCode)
                .setMain(btLogin)
                .setListener(new InputTextHelper.OnInputTextListener() {
                    @Override
                    public boolean onInputChange(InputTextHelper helper) {
                        return etAccount.getText().toString().length() > 0
                                && etVerifyCode.getText().toString().length() > 0;
                    }
                })
                .build();

        // Only the stored login result's phone is used here; the stored loginPhone is not read on
        // this page.
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        if (loginResult != null) {
            String phone = loginResult.getPhone();
            etAccount.setText(phone);
        }

        initAgreePolicyText();
    }

    private void initAgreePolicyText() {
        final int color = ContextCompat.getColor(requireContext(), R.color.common_color_white);
        final String strText = getString(R.string.msg_policy);
        final String serviceTitle = getString(R.string.terms_of_service);
        // msg_policy must contain the service title; otherwise indexOf returns -1 and the span
        // range starts at -1. Only the first occurrence is linked.
        int firstStart = strText.indexOf(serviceTitle);
        int firstEnd = firstStart + serviceTitle.length();
        final String privacyTitle = getString(R.string.privacy_policy);

        SpannableString ss = new SpannableString(strText);
        ClickSpan firstClickSpan = new ClickSpan(
                "https://www.orderhub.example/product/service.html");
        ss.setSpan(firstClickSpan, firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An empty privacy_policy string leaves only the service link.
        if (!TextUtils.isEmpty(privacyTitle)) {
            int secondStart = strText.indexOf(privacyTitle);
            int secondEnd = secondStart + privacyTitle.length();
            ClickSpan secondClickSpan = new ClickSpan(
                    "https://www.orderhub.example/product/policy.html");
            ss.setSpan(secondClickSpan, secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvIAgreePolicy.setText(ss);
        // LinkMovementMethod is what passes taps in the TextView on to the ClickableSpans.
        tvIAgreePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Unlike the password page's span, this one has no title and opens WebActivity with false as
     * its third argument. Skipping super in updateDrawState leaves the colour to the
     * ForegroundColorSpan.
     */
    private class ClickSpan extends ClickableSpan {
        private String mUrl;

        ClickSpan(String mUrl) {
            this.mUrl = mUrl;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            WebActivity.start(getActivity(), mUrl, false);
        }
    }

    private void fitsKeyboard() {
        // Unlike the password page, no extra pixel offset is passed here.
        mFitsKeyboard = new FitsKeyboard(rootView, getActivity().getWindow());
        mFitsKeyboard.enable(getActivity().findViewById(R.id.ic_login_logo),
                getActivity().findViewById(R.id.bt_login_toggle_fr));
    }

    private void cancelKeyboardListener() {
        // The null check makes repeated cancels harmless, and the next init builds a new instance.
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
                login();
                break;
            case R.id.bt_login_toggle_fr:
                // Asks the host to show page 0; the password page's toggle asks for page 1.
                mActivity.setCurrentItem(0);
                break;
            case R.id.bt_verify_code:
                // Only the length is checked, not the digits. For example, a 10-character account
                // resets the countdown button and shows a toast, while any 11 characters go on to
                // the request.
                if (etAccount.getText().toString().length() != 11) {
                    // Resetting puts the countdown back to its start, because no code was
                    // requested.
                    btVerifyCode.resetState();
                    ToastUtil.toast(R.string.error_phone_input);
                } else {
                    getVerifyCode();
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
     * The policy check comes first, so a refused attempt neither sends nor clears anything.
     */
    private void login() {
        if (!ivAgreePolicy.isSelected()) {
            ToastUtil.toast(R.string.please_agree_policy);
            return;
        }
        String name = etAccount.getText().toString();
        String code = etVerifyCode.getText().toString();
        if (mActivity != null) {
            Map<String, Object> map = new HashMap<>(3);
            map.put("userName", name);
            // The code goes under activeCode with loginType 2, while the password page uses
            // password with loginType 1.
            map.put("activeCode", code);
            map.put("loginType", 2);
            map.put("loginServerType", 2);
            map.put("loginPoint", "HYBRID_POINT");
            mActivity.login(map);
        }
        // Runs after every attempt that passes the policy check, even with no host activity, so
        // the stored password entry is emptied.
        MMKVHelper.putString("loginPassword", "");
    }

    /**
     * The caller has already checked the 11-character length. With no host activity, nothing is
     * requested.
     */
    private void getVerifyCode() {
        String name = etAccount.getText().toString();
        if (mActivity != null) {
            mActivity.getVerifyCode(name);
        }
    }
}

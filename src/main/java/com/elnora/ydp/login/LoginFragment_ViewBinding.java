/*
 * Connects LoginFragment to its layout. The constructor looks up each view by id and stores it in
 * the fragment's fields. It also wires five clickable views to the fragment's single onViewClicked
 * through debouncing listeners and keeps its own references to those views. unbind undoes this by
 * clearing the fragment fields and removing the listeners; it is valid only once per binding,
 * because it nulls target first and throws on a second call.
 */
package com.elnora.ydp.login;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;
import com.soldevel.common.widget.CheckableImageButton;

/**
 * Binds the password page's views (fragment_login) and sends clicks on its buttons, the captcha
 * image and the policy row to onViewClicked.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it as its already-cleared flag.
   */
  private LoginFragment target;

  /**
   * The clickable views are kept here apart from the fragment fields because three of them have no
   * field on the fragment, and unbind needs all five to remove their listeners.
   */
  private View viewBtLogin;

  private View viewBtLoginToggleFr;

  private View viewBtFindPassword;

  private View viewIvCode;

  private View viewLlAgreePolicy;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, so every id bound here must exist in
    // the layout.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.btEye = Utils.findRequiredViewAsType(source, R.id.bt_eye, "field 'btEye'", CheckableImageButton.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    // Bound as a plain View, so no type cast is checked.
    target.verifyCodeGroup = Utils.findRequiredView(source, R.id.verify_code_group, "field 'verifyCodeGroup'");
    target.ivAgreePolicy = Utils.findRequiredViewAsType(source, R.id.iv_agree_policy, "field 'ivAgreePolicy'", ImageView.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.tvIAgreePolicy = Utils.findRequiredViewAsType(source, R.id.tv_i_agree_policy, "field 'tvIAgreePolicy'", TextView.class);
    // The debouncing listener ignores rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    // castView checks the found view against AppCompatButton and throws on a mismatch, naming the
    // field in the message.
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", AppCompatButton.class);
    viewBtLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on unchanged, so one handler serves all five views.
        target.onViewClicked(p0);
      }
    });
    // This button, the next one and the policy row are bound for clicks only; the fragment has no
    // field for them.
    view = Utils.findRequiredView(source, R.id.bt_login_toggle_fr, "method 'onViewClicked'");
    viewBtLoginToggleFr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_find_password, "method 'onViewClicked'");
    viewBtFindPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The captcha image is both a fragment field and a click target.
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onViewClicked'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    viewIvCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agree_policy, "method 'onViewClicked'");
    viewLlAgreePolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, including ivCode and btLogin, so the fragment holds no views
    // once it is unbound.
    target.etAccount = null;
    target.etPassword = null;
    target.btEye = null;
    target.etVerifyCode = null;
    target.ivCode = null;
    target.verifyCodeGroup = null;
    target.btLogin = null;
    target.ivAgreePolicy = null;
    target.rootView = null;
    target.tvIAgreePolicy = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // fragment through the listener objects.
    viewBtLogin.setOnClickListener(null);
    viewBtLogin = null;
    viewBtLoginToggleFr.setOnClickListener(null);
    viewBtLoginToggleFr = null;
    viewBtFindPassword.setOnClickListener(null);
    viewBtFindPassword = null;
    viewIvCode.setOnClickListener(null);
    viewIvCode = null;
    viewLlAgreePolicy.setOnClickListener(null);
    viewLlAgreePolicy = null;
  }
}

/*
 * Connects QuickLoginFragment to its layout. The constructor fills the fragment's view fields by
 * id and wires four clickable views to the fragment's single onViewClicked through debouncing
 * listeners, keeping its own references to them. unbind clears the fields and listeners, and it
 * throws if called a second time.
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
import com.soldevel.common.widget.CountdownView;

/**
 * Binds the SMS page's views (fragment_login_quick) and sends clicks on its buttons and the policy
 * row to onViewClicked.
 */
public class QuickLoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to detect a repeated call.
   */
  private QuickLoginFragment target;

  /**
   * The toggle and the policy row have no fragment field, so all four clickable views are kept
   * here for unbind.
   */
  private View viewBtLogin;

  private View viewBtLoginToggleFr;

  private View viewBtVerifyCode;

  private View viewLlAgreePolicy;

  public QuickLoginFragment_ViewBinding(final QuickLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, so every id bound here must exist in
    // the layout.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.ivAgreePolicy = Utils.findRequiredViewAsType(source, R.id.iv_agree_policy, "field 'ivAgreePolicy'", ImageView.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.tvIAgreePolicy = Utils.findRequiredViewAsType(source, R.id.tv_i_agree_policy, "field 'tvIAgreePolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    // castView throws if bt_login is not an AppCompatButton.
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", AppCompatButton.class);
    viewBtLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same shared handler receives the clicked view for all four views, with rapid repeat
        // clicks ignored.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login_toggle_fr, "method 'onViewClicked'");
    viewBtLoginToggleFr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_verify_code, "field 'btVerifyCode' and method 'onViewClicked'");
    // The verification-code button must be a CountdownView in the layout; any other view type
    // fails in castView at bind time.
    target.btVerifyCode = Utils.castView(view, R.id.bt_verify_code, "field 'btVerifyCode'", CountdownView.class);
    viewBtVerifyCode = view;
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
    QuickLoginFragment target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, including btVerifyCode and btLogin.
    target.etAccount = null;
    target.etVerifyCode = null;
    target.btVerifyCode = null;
    target.btLogin = null;
    target.ivAgreePolicy = null;
    target.rootView = null;
    target.tvIAgreePolicy = null;

    // Each listener is detached before its reference is dropped, so the views stop referring to
    // the fragment.
    viewBtLogin.setOnClickListener(null);
    viewBtLogin = null;
    viewBtLoginToggleFr.setOnClickListener(null);
    viewBtLoginToggleFr = null;
    viewBtVerifyCode.setOnClickListener(null);
    viewBtVerifyCode = null;
    viewLlAgreePolicy.setOnClickListener(null);
    viewLlAgreePolicy = null;
  }
}

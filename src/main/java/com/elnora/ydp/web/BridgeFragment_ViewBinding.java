package com.elnora.ydp.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

/**
 * Sends clicks on the bridge page's buttons (fragment_bridge) to onViewClick.
 */
public class BridgeFragment_ViewBinding implements Unbinder {
  private BridgeFragment target;

  private View viewBtJump;

  private View viewJsJavaCommunicationButton;

  private View viewCallJsNoParamsButton;

  private View viewCallJsOneParamsButton;

  private View viewCallJsMoreParamsButton;

  public BridgeFragment_ViewBinding(final BridgeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_jump, "method 'onViewClick'");
    viewBtJump = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jsJavaCommunicationButton, "method 'onViewClick'");
    viewJsJavaCommunicationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callJsNoParamsButton, "method 'onViewClick'");
    viewCallJsNoParamsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callJsOneParamsButton, "method 'onViewClick'");
    viewCallJsOneParamsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callJsMoreParamsButton, "method 'onViewClick'");
    viewCallJsMoreParamsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BridgeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBtJump.setOnClickListener(null);
    viewBtJump = null;
    viewJsJavaCommunicationButton.setOnClickListener(null);
    viewJsJavaCommunicationButton = null;
    viewCallJsNoParamsButton.setOnClickListener(null);
    viewCallJsNoParamsButton = null;
    viewCallJsOneParamsButton.setOnClickListener(null);
    viewCallJsOneParamsButton = null;
    viewCallJsMoreParamsButton.setOnClickListener(null);
    viewCallJsMoreParamsButton = null;
  }
}

/*
 * Looks up PayActivity's web and camera containers and its two buttons in the given view tree,
 * sets the container fields, and sends button clicks through debouncing listeners to
 * onViewClicked. unbind reverses this and may run only once.
 */
package com.elnora.ydp.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View btShowView;
  private View btHideView;

  public PayActivity_ViewBinding(PayActivity target) {
    // Uses the window's decor view as the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.mWebContainer = Utils.findRequiredView(source, R.id.web_container, "field 'mWebContainer'");
    target.mCameraContainer = Utils.findRequiredView(source, R.id.camera_container, "field 'mCameraContainer'");
    view = Utils.findRequiredView(source, R.id.bt_show, "method 'onViewClicked'");
    btShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hide, "method 'onViewClicked'");
    btHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebContainer = null;
    target.mCameraContainer = null;

    btShowView.setOnClickListener(null);
    btShowView = null;
    btHideView.setOnClickListener(null);
    btHideView = null;
  }
}

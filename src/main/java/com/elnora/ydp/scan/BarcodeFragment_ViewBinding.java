/*
 * Connects BarcodeFragment's view fields and click handling to an inflated layout. The constructor
 * looks up each required view in the source view and stores it on the target. It routes clicks on
 * ivWrite, btnOK and ivCamera to onViewClicked through debouncing listeners. unbind reverses this
 * by nulling the target's fields and detaching the three listeners, and it may run only once.
 */
package com.elnora.ydp.scan;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnora.ydp.R;

public class BarcodeFragment_ViewBinding implements Unbinder {
  private BarcodeFragment target;

  private View viewIvWrite;

  private View viewBtnOK;

  private View viewIvCamera;

  public BarcodeFragment_ViewBinding(final BarcodeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every id used
    // here must exist in the bound layout.
    target.editContainer = Utils.findRequiredView(source, R.id.editContainer, "field 'editContainer'");
    target.etBarcode = Utils.findRequiredViewAsType(source, R.id.etBarcode, "field 'etBarcode'", EditText.class);
    target.mScanTipView = Utils.findRequiredViewAsType(source, R.id.scanTip, "field 'mScanTipView'", TextView.class);
    target.scannerContainer = Utils.findRequiredView(source, R.id.barcodeScannerContainer, "field 'scannerContainer'");
    // ivWrite is both a field and a click source, so the found view is cast for the field and also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.ivWrite, "field 'ivWrite' and method 'onViewClicked'");
    target.ivWrite = Utils.castView(view, R.id.ivWrite, "field 'ivWrite'", ImageView.class);
    viewIvWrite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOK, "method 'onViewClicked'");
    viewBtnOK = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCamera, "method 'onViewClicked'");
    viewIvCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BarcodeFragment target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editContainer = null;
    target.etBarcode = null;
    target.mScanTipView = null;
    target.scannerContainer = null;
    target.ivWrite = null;

    // The listeners are removed so these views no longer reach the fragment through the click
    // handlers.
    viewIvWrite.setOnClickListener(null);
    viewIvWrite = null;
    viewBtnOK.setOnClickListener(null);
    viewBtnOK = null;
    viewIvCamera.setOnClickListener(null);
    viewIvCamera = null;
  }
}

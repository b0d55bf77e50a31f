package com.elnora.ydp.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldevel.common.mvp.MvpPresenter;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;

/**
 * 扫码页：扫到或手动输入的条码以 RESULT_OK 和 extra "barcode" 返回
 */
public class ScannerActivity extends AppActivity implements OnBarcodeListener {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScannerActivity.class), requestCode);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_scanner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setLeftImage(R.drawable.common_ic_back);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BarcodeFragment.newInstance(0, true)).commit();
        }
    }

    @Override
    public void updateBarcode(String barcode) {
        setResult(RESULT_OK, new Intent().putExtra("barcode", barcode));
        finish();
    }
}

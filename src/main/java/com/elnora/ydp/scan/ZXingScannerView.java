package com.elnora.ydp.scan;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * ZXing 扫码视图；扫码结果经 ResultHandler 交给使用者
 */
public class ZXingScannerView extends FrameLayout {

    public ZXingScannerView(Context context) {
        super(context);
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }
}

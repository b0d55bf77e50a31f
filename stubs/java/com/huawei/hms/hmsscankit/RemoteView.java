/*
 * Stand-in for HMS Scan Kit's RemoteView, the camera scanning view (the Huawei scan SDK and a
 * camera are not available here). A plain view: it keeps the callbacks it is given and hands the
 * scans delivered to it (by a device driver or a test, through deliverScan) to the result callback
 * while it is resumed and continuous scanning is on; the lifecycle calls only track that state.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {

    private OnResultCallback resultCallback;
    private boolean resumed;
    private boolean scanning = true;

    private RemoteView(Context context) {
        super(context);
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.resultCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        resumed = false;
    }

    public void resumeContinuouslyScan() {
        scanning = true;
    }

    public void pauseContinuouslyScan() {
        scanning = false;
    }

    /**
     * The camera decoded these codes: they reach the result callback while the view is resumed
     * and scanning. Returns whether they were handed on.
     */
    public boolean deliverScan(HmsScan... scans) {
        if (!resumed || !scanning || resultCallback == null) {
            return false;
        }
        resultCallback.onResult(scans);
        return true;
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}

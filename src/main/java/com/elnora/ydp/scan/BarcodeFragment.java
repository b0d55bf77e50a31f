/*
 * Hosts a barcode scanner screen that passes each accepted value to the hosting activity through
 * OnBarcodeListener, and can switch to a manual text entry panel. A RemoteView scanner is built in
 * onCreate and receives the fragment's start, resume, pause, stop and destroy calls. Once camera
 * permission is granted, it is placed in the viewFinderContainer. Results from the RemoteView
 * callback, or from the ZXing handleResult path, are accepted only while the fragment is resumed,
 * visible and showing its scanner container. An accepted result triggers a beep, clears and
 * refocuses the text field and calls the listener. The isDestroyed flag guards delayed callbacks
 * and scan calls after onDestroy.
 */
package com.elnora.ydp.scan;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hugo.android.scanner.BeepManager;

import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;

import java.lang.ref.WeakReference;

/**
 * Implements ZXingScannerView.ResultHandler so results delivered through handleResult pass the
 * same visibility checks as RemoteView results.
 */
public class BarcodeFragment extends AppFragment implements ZXingScannerView.ResultHandler {

    private static final String TAG = "BarcodeFragment";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MANUAL = "manual";

    /**
     * Minimum gap in milliseconds between accepted RemoteView results, and the delay before a
     * ZXing result queues a scan restart.
     */
    public static final long SCANNER_DELAY_TIME = 800;
    /**
     * The view fields below are assigned by BarcodeFragment_ViewBinding and set back to null by
     * its unbind.
     */
    View editContainer;
    EditText etBarcode;
    TextView mScanTipView;
    View scannerContainer;
    ImageView ivWrite;

    private OnBarcodeListener mOnBarcodeListener;
    private BeepManager beepManager;
    private InnerHandler innerHandler;
    private int type;
    private boolean isOpenCamera;
    /**
     * Starts true and is read only in the click handlers; inVisibleWrite resumes scanning when it
     * is set.
     */
    private boolean isStopCamera = true;
    private boolean manual;

    /**
     * Epoch milliseconds of the last RemoteView result that passed the debounce; the initial 0
     * lets the first result through.
     */
    private long lastScanResultTime = 0;

    private RemoteView remoteView;

    /**
     * 扫码实例
     *
     * @param manual 是否支持手动扫码
     */
    public static BarcodeFragment newInstance(int type, boolean manual) {
        // Both values are read back in onAttach; type 0 is the only value for which init opens the
        // camera.
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, type);
        arguments.putBoolean(KEY_MANUAL, manual);
        BarcodeFragment fragment = new BarcodeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from the host context; if the host does not implement
        // OnBarcodeListener, accepted results still beep and refocus but reach no one.
        if (context instanceof OnBarcodeListener) {
            mOnBarcodeListener = (OnBarcodeListener) context;
        }
        Bundle arguments = getArguments();
        // With no arguments at all, type stays 0 and manual stays false. A bundle that lacks
        // KEY_MANUAL gives true instead.
        if (null != arguments) {
            type = arguments.getInt(KEY_TYPE, 0);
            manual = arguments.getBoolean(KEY_MANUAL, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barcode;
    }

    @Override
    protected void init() {
        isOpenCamera = false;
        beepManager = new BeepManager(getActivity());
        innerHandler = new InnerHandler(this);
        // Any type other than 0 skips camera setup, so no scanner view is added and no permission
        // is requested.
        if (type == 0) {
            if (PermissionManager.hasPermissionGranted(this, Manifest.permission.CAMERA)) {
                addScannerView();
                isOpenCamera = true;
                startCamera();
            } else {
                // Request code 101 must match the check in onPermissionGranted, which adds the
                // scanner view once the camera is allowed.
                PermissionManager.requestPermission(this, 101
                        , Manifest.permission.CAMERA);
            }
        }
        // The manual-entry toggle is shown only when manual is true.
        ivWrite.setVisibility(manual ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 101) {
            addScannerView();
            startCamera();
            isOpenCamera = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The RemoteView is built here, so it exists before init adds it to the layout and before
        // onStart forwards lifecycle calls to it.
        initRemoteView(savedInstanceState);
    }

    private void initRemoteView(Bundle savedInstanceState) {
        remoteView = new RemoteView.Builder().setContext(requireActivity())
                .setFormat(0)
                .build();
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {

            }
        });

        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] hmsScans) {
                // Results arriving after onDestroy are dropped so no view or listener is touched.
                if (isDestroyed){
                    return;
                }

                if (hmsScans == null || hmsScans.length <= 0) {
                    return;
                }
                // Only the first decoded item is used; an empty value is ignored without updating
                // the debounce time.
                if (hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    String result = hmsScans[0].getOriginalValue();
                    boolean userVisible = BarcodeFragment.this.getUserVisibleHint();
                    boolean resumed = BarcodeFragment.this.isResumed();
                    boolean visible = BarcodeFragment.this.isVisible();
                    boolean isVisible = scannerContainer != null && scannerContainer.getVisibility() == View.VISIBLE;

                    long currentTime = System.currentTimeMillis();
                    // With a result accepted at t=1000 ms, one at 1500 ms is dropped (500 < 800)
                    // and one at 1900 ms passes (900 >= 800). The timestamp is updated before the
                    // visibility check, so a result seen while hidden still blocks the next 800
                    // ms.
                    if (currentTime - lastScanResultTime < SCANNER_DELAY_TIME) {
                        return;
                    }
                    lastScanResultTime = currentTime;

                    Log.d(TAG, "handleResult: " + result + ",innerHandler: " + innerHandler);

                    // All four must hold, so scans are ignored while the manual-entry panel is
                    // shown or the fragment is paused or hidden.
                    if (userVisible && resumed && visible && isVisible) {
                        onBarcodeUpdate(result);
                    }

                }
            }
        });

        // The RemoteView receives onCreate here and its other lifecycle calls from the matching
        // fragment callbacks below.
        remoteView.onCreate(savedInstanceState);

    }

    private void addScannerView() {
        CommonLogger.d(TAG, "addScannerView: ");
        FrameLayout frame = mRootView.findViewById(R.id.viewFinderContainer);
        // Clearing the container first keeps a single RemoteView child if this method runs more
        // than once.
        frame.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.addView(remoteView, params);

    }

    @Override
    protected void onVisible(boolean isFirst) {
        CommonLogger.d(TAG, "onVisible: HW scan, isFirst=" + isFirst);
        // Scanning resumes each time the fragment becomes visible; onInvisible pauses it.
        startCamera();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        if (remoteView != null && !isDestroyed) {
            remoteView.onStart();
        }
    }

    @Override
    protected void onInvisible() {
        CommonLogger.d(TAG, "onInvisible: ");
        // Pending restart messages are dropped so a queued restart cannot resume scanning while
        // the fragment is hidden.
        if (innerHandler != null) {
            innerHandler.removeCallbacksAndMessages(null);
        }
        requestFocus();
        stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onHiddenChanged: onResume");
        if (remoteView != null) {
            remoteView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onHiddenChanged: onPause");

        if (innerHandler != null) {
            innerHandler.removeCallbacksAndMessages(null);
        }

        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    /**
     * Set once in onDestroy and read by the scan callback, the posted focus runnable and
     * InnerHandler; volatile makes the write visible to any reading thread.
     */
    private volatile boolean isDestroyed = false;

    @Override
    public void onDestroy() {
        // Raised before anything is released so callbacks that run during teardown see it and
        // return early.
        isDestroyed = true;

        if (innerHandler != null) {
            innerHandler.removeCallbacksAndMessages(null);
        }
        Log.d(TAG, "onDestroy");
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        super.onDestroy();
    }

    public void startCamera() {
        if (remoteView != null && !isDestroyed) {
            remoteView.resumeContinuouslyScan();
        }
    }

    public void requestFocus() {
        // Clears the text, then claims focus after 500 ms; the runnable checks isDestroyed and
        // null because unbind sets etBarcode to null.
        etBarcode.setText("");
        etBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BarcodeFragment.this.isDestroyed){
                    return;
                }

                if (etBarcode != null) {
                    etBarcode.setFocusable(true);
                    etBarcode.setFocusableInTouchMode(true);
                    etBarcode.requestFocus();
                }
            }
        }, 500);
    }

    public void stopCamera() {
        if (remoteView != null && !isDestroyed) {
            remoteView.pauseContinuouslyScan();
        }
    }

    public void onViewClicked(View view) {
        // ivCamera returns to the scanner, btnOK submits typed text and ivWrite opens manual
        // entry.
        switch (view.getId()) {
            case R.id.ivCamera:
                inVisibleWrite();
                break;
            case R.id.btnOK:
                // Typed text is trimmed; blank input shows a toast instead of reaching the
                // listener, and unlike a scanned result it plays no beep.
                String content = etBarcode.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (mOnBarcodeListener != null) {
                        mOnBarcodeListener.updateBarcode(content);
                    }
                } else {
                    ToastUtil.toast(R.string.tips_barcode);
                }
                break;
            case R.id.ivWrite:
                inVisibleCamera();
                break;
        }
    }

    private void inVisibleCamera() {
        CommonLogger.d(TAG, "inVisibleCamera: isStopCamera=" + isStopCamera);
        etBarcode.setText("");
        // With the edit panel shown and the scanner container gone, the visibility checks in both
        // result paths reject scans until inVisibleWrite runs.
        if (editContainer.getVisibility() != View.VISIBLE) {
            editContainer.setVisibility(View.VISIBLE);
        }
        if (scannerContainer.getVisibility() != View.GONE) {
            scannerContainer.setVisibility(View.GONE);
        }
        etBarcode.setFocusable(true);
        etBarcode.setFocusableInTouchMode(true);
        etBarcode.requestFocus();
    }

    private void inVisibleWrite() {
        CommonLogger.d(TAG, "inVisibleWrite: isStopCamera=" + isStopCamera);
        if (editContainer.getVisibility() != View.GONE) {
            editContainer.setVisibility(View.GONE);
        }
        if (scannerContainer.getVisibility() != View.VISIBLE) {
            scannerContainer.setVisibility(View.VISIBLE);
        }
        if (isStopCamera) {
            startCamera();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        boolean userVisible = getUserVisibleHint();
        boolean resumed = isResumed();
        boolean visible = isVisible();
        boolean isVisible = scannerContainer != null && scannerContainer.getVisibility() == View.VISIBLE;
        // The restart message is queued for every ZXing result, accepted or not, so scanning
        // resumes SCANNER_DELAY_TIME later.
        if (innerHandler != null) {
            innerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_RESTART_CAMERA, SCANNER_DELAY_TIME);
        }

        CommonLogger.d(TAG, "handleResult: userVisibleHint=" + userVisible + ",resumed=" + resumed
                + ",visible=" + visible + ",isVisible=" + isVisible);

        if (userVisible && resumed && visible && isVisible) {
            // ResultParser turns the raw ZXing result into a parsed result, and its string form is
            // what the listener receives.
            String result = ResultParser.parseResult(rawResult).toString();
            onBarcodeUpdate(result);
        }
    }

    public void onBarcodeUpdate(String content) {
        // beepManager is created in init, so a result arriving earlier gets no beep.
        if (beepManager != null) {
            beepManager.playBeepSoundAndVibrate();
        }
        requestFocus();
        if (mOnBarcodeListener != null) {
            mOnBarcodeListener.updateBarcode(content);
        }
    }

    /**
     * 延时后重启预览
     */
    public void restartPreviewAfterDelay() {
        // Does the same as startCamera; it is reached through MSG_RESTART_CAMERA.
        if (remoteView != null && !isDestroyed) {
            remoteView.resumeContinuouslyScan();
        }
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not hold on to
     * the fragment; it uses the main looper, so restarts run on the UI thread.
     */
    public static class InnerHandler extends Handler {
        public final static int MSG_RESTART_CAMERA = 0X0001;
        private final WeakReference<BarcodeFragment> weakReference;

        public InnerHandler(BarcodeFragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BarcodeFragment fragment = weakReference.get();
            // Messages are ignored once the fragment has been collected or destroyed.
            if (fragment == null || fragment.isDestroyed) {
                return;
            }
            switch (msg.what) {
                case MSG_RESTART_CAMERA:
                    fragment.restartPreviewAfterDelay();
                    break;
            }
        }
    }
}

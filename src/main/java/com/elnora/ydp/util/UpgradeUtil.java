/*
 * Asks the upgrade server whether a newer app version may be installed, reports the outcome, and
 * shows an upgrade dialog when one is allowed. checkUpgrade performs the HTTP call on an IO
 * thread, throws the exception produced by ApiException.analyzeResponse for an error response, and
 * delivers the result on the main thread. An allowed result is copied into an UpgradeInfo handed
 * to DownloadManager. This object then posts itself as a delayed Runnable whose run() asks the
 * application's AppTracker to show the dialog. The listener receives one of the three state
 * constants.
 */
package com.elnora.ydp.util;

import android.os.Handler;

import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.UpgradeService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.UpgradeResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.util.AppTracker;
import com.elnora.ydp.MyApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class UpgradeUtil implements Runnable {
    private static final String TAG = "UpgradeUtil";
    /**
     * State codes for OnUpgradeStateListener: upgrade allowed, not allowed or no result, and any
     * error raised while checking.
     */
    public static final int ALLOW_UPGRADE = 0;
    public static final int DISALLOW_UPGRADE = 1;
    public static final int NETWORK_ERROR = 2;

    @Override
    public void run() {

        // Runs on the main thread through the Handler posted in checkUpgrade, after the
        // UpgradeInfo has been stored; with no tracker registered, nothing is shown.
        AppTracker appTracker = MyApplication.getUpgradeTracker();
        CommonLogger.d(TAG, "run: appTracker=" + appTracker);
        if (appTracker != null) {
            appTracker.showDialog(true);
        }
    }

    public void checkUpgrade(final OnUpgradeStateListener listener, boolean isShowToast, final LoginResult loginResult) {

        UpgradeService upgradeService = RetrofitFactory.create("https://upgrade.example/api/").create(UpgradeService.class);
        Observable.create(new ObservableOnSubscribe<UpgradeResult>() {
            @Override
            public void subscribe(ObservableEmitter<UpgradeResult> emitter) throws Exception {
                CommonLogger.d(TAG, "accept: subscribe");
                // execute() blocks until the response arrives, which is acceptable because
                // subscribeOn(Schedulers.io()) keeps this block off the main thread; with no
                // loginResult, token, id and user name go out as empty strings.
                Response<ApiResult<UpgradeResult>> upgradeResultResponse = upgradeService.checkAppUpgrade(loginResult != null ? loginResult.getJwtToken() : "",
                        Utils.getVersionName(MyApplication.getContext()), "" + Utils.getVersionCode(MyApplication.getContext()), Utils.getSystemVersion(), loginResult != null ? "" + loginResult.getDbid() : "", loginResult != null ? loginResult.getUserName() : "").execute();

                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), upgradeResultResponse, 8);
                if (apiException != null) {
                    // RxJava routes an exception thrown inside subscribe to the error consumer, so
                    // onNext is never called and the success consumer does not run.
                    throw apiException;
                }

                UpgradeResult result = upgradeResultResponse.body().data;
                CommonLogger.d(TAG, "subscribe: result:" + result);
                ApiException.throwNullException(MyApplication.getContext(), 8, result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeResult>() {
                    @Override
                    public void accept(UpgradeResult result) throws Exception {

                        boolean isAllowUpgrade = false;
                        // isAllowUpgrade is assigned inside the condition, so it stays false for a
                        // null result and becomes true only when the server allows the update.
                        if (result != null && (isAllowUpgrade = result.isIsAllowUpdate())) {
                            UpgradeInfo upgradeInfo = new UpgradeInfo();
                            upgradeInfo.title = result.getTitle();
                            upgradeInfo.newFeature = result.getNewFeature();
                            upgradeInfo.upgradeType = result.getUpdateStrategy();
                            upgradeInfo.versionCode = result.getVersionCode();
                            upgradeInfo.versionName = result.getVersionName();
                            upgradeInfo.apkUrl = result.getApkUrl();
                            upgradeInfo.fileSize = result.getFileSize();
                            // The info is stored before run() is posted, so it is already in place
                            // when the delayed dialog is requested.
                            DownloadManager.with(MyApplication.getContext()).setUpgradeInfo(upgradeInfo);

                            // new Handler() binds to the current looper, which is the main one
                            // because of observeOn; the delay is 500 ms when isShowToast is true
                            // and 1500 ms otherwise, and UpgradeUtil.this is the Runnable that
                            // gets posted.
                            new Handler().postDelayed(UpgradeUtil.this, isShowToast ? 500 : 1500);
                        }

                        if (listener != null) {
                            // A network or server error is reported as NETWORK_ERROR by the error
                            // consumer below.
                            listener.onUpgradeState(isAllowUpgrade ? ALLOW_UPGRADE : DISALLOW_UPGRADE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (listener != null) {
                            listener.onUpgradeState(NETWORK_ERROR);
                        }
                    }
                });
    }

    /**
     * Called once per checkUpgrade with ALLOW_UPGRADE, DISALLOW_UPGRADE or NETWORK_ERROR, and on
     * the main thread in every case, since observeOn also applies to the error path.
     */
    public static interface OnUpgradeStateListener {
        void onUpgradeState(int state);
    }
}

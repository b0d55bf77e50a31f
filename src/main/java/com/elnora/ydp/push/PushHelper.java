/*
 * Registers and unregisters this device's push identifiers with a push backend through an
 * AppPushService built by ApiFactory. Each call returns early without a stored login result, then
 * runs the blocking execute() on the io scheduler and logs its success flag on the main thread.
 * bindPush takes the identifiers from its caller. clearPush reads them from MMKVHelper according
 * to the device brand.
 */
package com.elnora.ydp.push;

import android.os.Build;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.AppPushService;
import com.soldevel.network.entity.LoginResult;
import com.elnora.ydp.util.AuthHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * 推送管理.
 */

public class PushHelper {
    private static final String TAG = "PushHelper";
    /**
     * Sent only by bindPush; the device and app type constants are sent by both calls.
     */
    private static final String PUSH_TYPE = "2";
    public static final String PUSH_DEVICE_TYPE = "3";
    public static final String PUSH_APP_TYPE = "lvt-admin";

    // 绑定推送
    public static void bindPush(final String brandId, final String clientId, final String token) {
        final LoginResult loginResult = AuthHelper.getLoginResult();

        if (loginResult == null) return;

        if (!loginResult.isLogin()) return;

        if (TextUtils.isEmpty(token)) return;

        // Keeps the trailing slash here; clearPush strips it before building its service.
        String baseUrl = "https://push-api.example/";

        final AppPushService pushService = new ApiFactory().createPushService(baseUrl);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                String systemVersion = Utils.getSystemVersion(); // 系统版本
                // Spaces are removed from the model, e.g. "Model X 2" becomes "ModelX2".
                String systemModel = Utils.getSystemModel().replaceAll(" ", ""); // 系统型号
                String deviceBrand = Utils.getDeviceBrand(); // 品牌
                // The JWT token fills both user id parameters.
                String userId = loginResult.getJwtToken();

                // The timestamp is the current epoch milliseconds as a decimal string, "" + false
                // sends the text "false", and a null or empty brandId is sent as "".
                boolean result = pushService.bindPush(
                        userId,
                        userId,
                        clientId,
                        clientId,
                        System.currentTimeMillis() + "",
                        "",
                        "" + false,
                        PUSH_TYPE,
                        PUSH_DEVICE_TYPE,
                        PUSH_APP_TYPE,
                        systemVersion,
                        systemModel,
                        deviceBrand,
                        TextUtils.isEmpty(brandId) ? "" : brandId,
                        token).execute().isSuccessful();
                // Emits a single success flag; an exception from execute() reaches the error
                // consumer instead.
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        CommonLogger.d(TAG, "bindPush: result=" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        CommonLogger.d(TAG, "bindPush: Exception");
                    }
                });
    }

    // 删除推送
    public static void clearPush() {
        String clientId = null;
        String brandId = null;
        // Locale.ROOT keeps the lower-casing independent of the device language, so "HUAWEI"
        // matches "huawei".
        switch (Build.BRAND.toLowerCase(Locale.ROOT)) {
            case "huawei": {
                // For these brands both identifiers come from the stored third-party token.
                clientId = MMKVHelper.getString("third_push_token");
                brandId = MMKVHelper.getString("third_push_token");
                MMKVHelper.getString("third_push_token");
                break;
            } // hms
            case "xiaomi": // 小米
            case "oppo": // OPPO
            case "vivo": // VIVO
            case "honor": // 荣耀
            case "redmi": {
                clientId = MMKVHelper.getString("third_push_token");
                brandId = MMKVHelper.getString("third_push_token");
                MMKVHelper.getString("third_push_token");
                break;
            }
            default: {
                // Other brands use the stored cid; brandId is read only when a cid exists,
                // otherwise both stay null.
                clientId = MMKVHelper.getString("cid", null);

                if (!TextUtils.isEmpty(clientId)) {
                    brandId = MMKVHelper.getString("brandId", null);
                }
                break;
            }
        }

        final LoginResult loginResult = AuthHelper.getLoginResult();

        // Unlike bindPush, it needs only a stored login result, not a logged-in state or a token.
        if (loginResult == null) return;

        String baseUrl = "https://push-api.example/";
        // Drops the final character, i.e. the trailing slash of the base URL.
        baseUrl = baseUrl.substring(0, baseUrl.length() - 1);

        final AppPushService pushService = new ApiFactory().createPushService(baseUrl);

        final String finalClientId = clientId;
        final String finalBrandId = brandId;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                String userId = loginResult.getJwtToken();
                // A null clientId is passed through as is, while a null or empty brandId is sent
                // as "".
                boolean result = pushService.deletePush(userId, userId, finalClientId, PUSH_DEVICE_TYPE, PUSH_APP_TYPE, TextUtils.isEmpty(finalBrandId) ? "" : finalBrandId).execute().isSuccessful();

                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        CommonLogger.d(TAG, "clearPush: result=" + result);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the delete call are discarded without logging.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}

/*
 * Runs debug API calls for the current login and shows each raw result as a toast. Every public
 * method hands query a lambda that builds a Retrofit call from the view's ApiService. query runs
 * that call on an io thread and turns HTTP or business errors into ApiException. Back on the main
 * thread it hides the loading view, runs an optional data consumer and shows the data or the
 * error. The view must be attached when a request starts, because query reads it at once.
 */
package com.elnora.ydp;

import com.fasterxml.jackson.databind.JsonNode;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.exception.ApiException;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.UpgradeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 调试页的接口调用：以当前登录账号请求，结果以提示显示；组织架构另存到 MMKV "organizationResult"
 */
public class DebugPresenter extends MvpPresenter<DebugView> {

    private static final String TAG = "DebugPresenter";
    /**
     * The code given to the ApiException helpers for every request of this presenter.
     */
    private static final int API_CODE = 30;

    public void checkUpgrade() {
        // The result reaches the view through onUpgradeState, since DebugView extends the upgrade
        // listener.
        new UpgradeUtil().checkUpgrade(mView, false, AuthHelper.getLoginResult());
    }

    public void getTodoList() {
        query(api -> api.getTodoList(token()));
    }

    public void getCustomerMoney() {
        query(api -> api.getCustomerMoney(token()));
    }

    public void getGoodAnalysisByGood() {
        query(api -> api.getGoodAnalysis(token(), "good"));
    }

    public void getGoodAnalysisByCategory() {
        query(api -> api.getGoodAnalysis(token(), "category"));
    }

    public void getCustomerAnalysis() {
        query(api -> api.getCustomerAnalysis(token()));
    }

    public void getOrganizationResult() {
        // The organization data is also stored under the key organizationResult as its JSON text,
        // before the toast shows it.
        query(api -> api.getOrganization(token()), data -> MMKVHelper.putString("organizationResult", data.toString()));
    }

    public void getConfig() {
        query(api -> api.getConfig(token()));
    }

    public void getPlatformRevenue() {
        query(api -> api.getPlatformRevenue(token()));
    }

    public void getPerformanceResult() {
        query(api -> api.getPerformance(token()));
    }

    public void getVerifyCode(String phone) {
        // The only call sent without a token; the phone number is passed on as given.
        query(api -> api.getVerifyCode(phone));
    }

    public void getNoticeResult() {
        query(api -> api.getNoticeList(token()));
    }

    private static String token() {
        LoginResult loginResult = AuthHelper.getLoginResult();
        // Null when no one is logged in, and the request is then sent with a null token.
        return loginResult == null ? null : loginResult.getJwtToken();
    }

    private void query(Function<ApiService, Call<ApiResult<JsonNode>>> request) {
        // No-op consumer for calls whose data is only shown.
        query(request, data -> {
        });
    }

    /**
     * 在 io 线程请求，回到主线程后关闭加载框，提示服务器返回的数据或错误信息
     */
    private void query(Function<ApiService, Call<ApiResult<JsonNode>>> request, Consumer<JsonNode> onData) {
        // Read before the async chain starts, so the call itself does not depend on the view
        // later.
        ApiService apiService = mView.getApiService();
        mView.showLoading();
        Observable.fromCallable(() -> {
            // execute() blocks until the response arrives, which is why the callable runs on
            // Schedulers.io().
            Response<ApiResult<JsonNode>> response = request.apply(apiService).execute();
            // A non-null ApiException means the response failed, and throwing it sends it to the
            // error branch.
            ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, API_CODE);
            if (apiException != null) {
                throw apiException;
            }
            JsonNode data = response.body().data;
            ApiException.throwNullException(MyApplication.getContext(), API_CODE, data);
            // Returning null from fromCallable would reach the error branch as a
            // NullPointerException instead of the success branch.
            return data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    CommonLogger.d(TAG, "query: " + data);
                    // The view may have been detached while the request ran.
                    if (mView != null) {
                        mView.hideLoading();
                    }
                    // Runs on the main thread, before the data toast.
                    onData.accept(data);
                    ToastUtil.toast(data.toString());
                }, error -> {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                    // Server errors show their own message, and anything else, such as an I/O
                    // failure from execute(), goes to the shared ExceptionHandler.
                    if (error instanceof ApiException) {
                        ToastUtil.toast(((ApiException) error).message);
                    } else {
                        ExceptionHandler.handleError(error);
                    }
                });
    }
}

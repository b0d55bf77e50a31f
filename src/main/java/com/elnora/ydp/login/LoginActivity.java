/*
 * Hosts the two login pages in a ViewPager and runs all of their network calls. A launch for
 * logout first rewrites the saved login record; after that the pages call login, getVerifyCode and
 * getImgVerifyCode, and each of these goes through request. request runs the Retrofit call on an
 * io thread, checks the response with ApiException.analyzeResponse, and hands the data back on the
 * main thread while a loading indicator shows. A successful login stores the returned records in
 * MMKV under Constant keys, opens MainActivity and finishes. mLoginFragment follows whichever
 * password page the pager instantiates, so a fetched captcha image reaches the live fragment.
 */
package com.elnora.ydp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.Constant;
import com.elnora.ydp.web.WebActivity;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录页：第 0 页密码登录（LoginFragment），第 1 页短信验证码登录（QuickLoginFragment）。
 * 登录成功后保存登录信息、组织架构、管理员信息与权限，进入主页。
 */
public class LoginActivity extends AppActivity {

    private static final String KEY_LOGOUT = "isLogout";
    /**
     * Passed to ApiException.analyzeResponse for every response that request checks.
     */
    private static final int API_CODE = 1;
    /**
     * 服务器要求输入图形验证码（密码错误次数达到限制后）
     */
    private static final int CODE_CAPTCHA_REQUIRED = 1002;

    private ViewPager mViewPager;
    /**
     * Set in instantiateItem rather than getItem, so after recreation it points at the restored
     * fragment. While it is null, a fetched captcha image is dropped.
     */
    private LoginFragment mLoginFragment;
    /**
     * Created lazily on first use and reused for later requests.
     */
    private ApiService mApiService;

    /**
     * @param isLogout true 时结束已保存的登录（清除令牌，保留账号供登录页回填）
     */
    public static void start(Context context, boolean isLogout) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_LOGOUT, isLogout);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        LoginResult loginResult = AuthHelper.getLoginResult();
        // Only a logout launch with a saved record changes anything. The record is written back
        // under the same key with the token nulled and login false, so later reads of
        // KEY_LOGIN_RESULT see a logged-out state.
        if (getIntent().getBooleanExtra(KEY_LOGOUT, false) && loginResult != null) {
            loginResult.setJwtToken(null);
            loginResult.setLogin(false);
            MMKVHelper.putString(Constant.KEY_LOGIN_RESULT, JacksonEngine.toJson(loginResult));
        }
        mViewPager = findViewById(R.id.login_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the fragment manager has no instance for the position.
                // Position 0 is the password page and position 1 is the SMS page.
                return position == 0 ? LoginFragment.newInstance() : QuickLoginFragment.newInstance();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 重建后得到的是恢复的页面，图形验证码要交给它
                Object item = super.instantiateItem(container, position);
                if (item instanceof LoginFragment) {
                    mLoginFragment = (LoginFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    public ApiService getApiService() {
        if (mApiService == null) {
            mApiService = new ApiFactory().createApiService();
        }
        return mApiService;
    }

    public void setCurrentItem(int item) {
        // Pages call this to switch login modes; with two pages, only 0 and 1 are meaningful.
        mViewPager.setCurrentItem(item);
    }

    public void login(Map<String, Object> params) {
        // On success the response data goes to onLoginSuccess.
        request(api -> api.login(params), this::onLoginSuccess);
    }

    public void getVerifyCode(String phone) {
        // The returned data is ignored; success only shows a toast.
        request(api -> api.getVerifyCode(phone), data -> ToastUtil.toast(R.string.toast_verify_code_sent));
    }

    public void getImgVerifyCode() {
        request(ApiService::getImgVerifyCode, image -> {
            // The captcha arrives as Base64 text, which is decoded to bytes and then to a bitmap.
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (mLoginFragment != null) {
                mLoginFragment.setImageCode(bitmap);
            }
        });
    }

    public void startWebActivity(String url) {
        WebActivity.start(this, url, false);
    }

    private void onLoginSuccess(JsonNode data) {
        // The login flag is set to true before storing, and this is the flag that a logout launch
        // in init clears.
        ObjectNode loginResult = (ObjectNode) data.get("loginResult");
        loginResult.put("login", true);
        MMKVHelper.putString(Constant.KEY_LOGIN_RESULT, loginResult.toString());
        // path returns a missing node instead of null, so an absent phone stores an empty string
        // instead of throwing.
        MMKVHelper.putString(Constant.KEY_LOGIN_PHONE, loginResult.path("phone").asText());
        MMKVHelper.putString(Constant.KEY_ORGANIZATION_RESULT, data.path("organization").toString());
        MMKVHelper.putString(Constant.KEY_ADMIN_INFO_RESULT, data.path("adminInfo").toString());
        MMKVHelper.putString(Constant.KEY_ROLE_PERMISSIONS, data.path("rolePermissions").toString());
        // MainActivity is started before finish so that the login page leaves the back stack.
        MainActivity.start(this);
        finish();
    }

    /**
     * 在 io 线程请求，回到主线程后交出数据；失败时提示服务器的说明，要求图形验证码时取一张新的
     */
    private <T> void request(Function<ApiService, Call<ApiResult<T>>> call, Consumer<T> onData) {
        // The loading indicator shown here is hidden once in either outcome.
        showLoading();
        Observable.fromCallable(() -> {
            Response<ApiResult<T>> response = call.apply(getApiService()).execute();
            // An unsuccessful response comes back as an ApiException and is thrown, so it reaches
            // the error branch. A null result means the body can be used.
            ApiException exception = ApiException.analyzeResponse(MyApplication.getContext(), response, API_CODE);
            if (exception != null) {
                throw exception;
            }
            // A null body cannot be emitted by fromCallable in RxJava 2, so it arrives in the
            // error branch as a non-ApiException.
            return response.body();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<ApiResult<T>>bindAutoDispose())
                .subscribe(result -> {
                    hideLoading();
                    onData.accept(result.data);
                }, error -> {
                    hideLoading();
                    // Other failures, such as network errors, go to the shared handler and never
                    // trigger a captcha fetch.
                    if (!(error instanceof ApiException)) {
                        ExceptionHandler.handleError(error);
                        return;
                    }
                    ToastUtil.toast(((ApiException) error).message);
                    // A 1002 response fetches a new captcha image; that fetch is itself a request
                    // and shows its own loading state.
                    if (((ApiException) error).httpStatusCode == CODE_CAPTCHA_REQUIRED) {
                        getImgVerifyCode();
                    }
                });
    }
}

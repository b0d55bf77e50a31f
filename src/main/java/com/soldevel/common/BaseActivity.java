/*
 * Base activity that wraps each page in a shared frame. onCreate() sets the common layout and
 * inflates the subclass layout into its content container. It shows and binds the title bar when
 * getTitleText() is not null, then calls onViewCreated(). The base context is rewrapped through
 * LanguageManager so resources follow the saved app language. Permission results are reduced to
 * one of three callbacks, and bindAutoDispose() ties Rx subscriptions to this page's destruction.
 */
package com.soldevel.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.arch.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Activity 基类：加载 getLayoutId() 的内容（需要时在上方加标题栏），之后调用 onViewCreated；
 * 运行时权限结果转为 onPermissionGranted / onPermissionDenied / onPermissionPermanentlyDenied。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected TextView tvLeft;
    protected TextView tvRight;
    protected View actionBar;
    protected View dot;
    /**
     * 子类自行处理权限结果时置为 true
     */
    protected boolean shouldChildHandlePermission = false;

    private View mStatusBarPaddingView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate(), so every resource lookup of the page already uses the chosen
        // locale.
        super.attachBaseContext(LanguageManager.getInstance().attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_base);
        mStatusBarPaddingView = findViewById(R.id.statusBarPaddingView);
        ViewGroup content = findViewById(R.id.contentContainer);
        // Attached directly to the container, so the root of the subclass layout keeps its own
        // layout parameters.
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        // The title bar views stay null when the bar is not shown, so subclasses must check
        // isShowActionBar() before using them.
        if (isShowActionBar()) {
            initActionBar();
        }
        // Called last, so subclasses can already find views both in their own layout and in the
        // title bar.
        onViewCreated(savedInstanceState);
    }

    public abstract int getLayoutId();

    public void onViewCreated(Bundle savedInstanceState) {
    }

    /**
     * 标题栏文字，不为 null 时默认显示标题栏
     */
    protected String getTitleText() {
        return null;
    }

    protected boolean isShowActionBar() {
        return getTitleText() != null;
    }

    /**
     * 显示标题栏并取得其中的控件
     */
    protected void initActionBar() {
        actionBar = findViewById(R.id.titleBar);
        actionBar.setVisibility(View.VISIBLE);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        dot = findViewById(R.id.dot);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getTitleText());
    }

    public Context getContext() {
        return this;
    }

    /**
     * 标题栏上方、状态栏高度的占位 View
     */
    public View getStatusBarPaddingView() {
        return mStatusBarPaddingView;
    }

    /**
     * 订阅在本页面销毁时自动取消
     */
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android gives when the request is interrupted, counts as
        // not granted.
        boolean granted = grantResults.length > 0;
        boolean permanently = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // 拒绝且不再提示申请理由，视为永久拒绝
                permanently |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        // Checked in this order: all granted first, then any permanent denial, else a plain
        // denial. For example, one granted and one denied with no rationale calls
        // onPermissionPermanentlyDenied(), and an empty array calls onPermissionDenied().
        if (granted) {
            onPermissionGranted(requestCode);
        } else if (permanently) {
            onPermissionPermanentlyDenied(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
    }

    public void onPermissionDenied(int requestCode) {
    }

    public void onPermissionPermanentlyDenied(int requestCode) {
    }
}

package com.soldevel.upgrade.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.R;
import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrintTipsDialog;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;

import java.lang.ref.WeakReference;

/**
 * 跟踪前台页面，在其上弹出升级窗口；确认后下载安装包并交给系统安装
 */
public class AppTracker implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    public AppTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 按 DownloadManager 中的升级信息弹窗。强制升级（upgradeType 2）不能关闭，建议升级在 cancelable 为 true 时可关闭。
     */
    public void showDialog(boolean cancelable) {
        Activity activity = mTopActivity.get();
        UpgradeInfo info = activity == null ? null : DownloadManager.with(activity).getUpgradeInfo();
        if (info == null || activity.isFinishing()) {
            return;
        }
        boolean forced = info.upgradeType == 2;
        PrintTipsDialog dialog = new PrintTipsDialog.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.newFeature)
                .setCancelableType(cancelable && !forced ? 0 : BaseDialog.CANCELABLE_NO_OUTSIDE | BaseDialog.CANCELABLE_NO_BACK)
                .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        download();
                    }

                    @Override
                    public void onNegative() {
                    }
                })
                .build();
        ((TextView) dialog.findViewById(R.id.confirmView)).setText(R.string.upgrade_now);
        if (forced) {
            dialog.findViewById(R.id.cancelView).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_btn_line).setVisibility(View.GONE);
        }
        dialog.show();
    }

    private void download() {
        Activity activity = mTopActivity.get();
        if (activity == null) {
            return;
        }
        DownloadManager downloadManager = DownloadManager.with(activity);
        if (downloadManager.getDownloadStatus() == DownloadManager.STATUS_DOWNLOADED) {
            install(ApkUtil.getApkPath(downloadManager.getUpgradeInfo().apkUrl, activity));
            return;
        }
        ToastUtil.toast(R.string.upgrade_downloading);
        downloadManager.download(filePath -> {
            if (filePath == null) {
                ToastUtil.toast(R.string.upgrade_download_failed);
            } else {
                install(filePath);
            }
        });
    }

    private void install(String filePath) {
        Activity activity = mTopActivity.get();
        if (activity != null) {
            ApkUtil.installApk(filePath, activity, true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTopActivity.get() == activity) {
            mTopActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

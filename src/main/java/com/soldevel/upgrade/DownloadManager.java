package com.soldevel.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.upgrade.util.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 全局唯一的升级下载状态：当前的升级信息与安装包的下载
 */
public class DownloadManager {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 2;

    private static DownloadManager sInstance;

    private Context mContext;
    private volatile UpgradeInfo mUpgradeInfo;
    private volatile int mDownloadStatus = STATUS_NONE;

    public static synchronized DownloadManager with(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /**
     * 新的升级信息使下载状态复位
     */
    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        mUpgradeInfo = upgradeInfo;
        mDownloadStatus = STATUS_NONE;
    }

    public UpgradeInfo getUpgradeInfo() {
        return mUpgradeInfo;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    /**
     * 把 apkUrl 下载到 ApkUtil.getApkPath，结束后在主线程回调（失败时路径为 null）；下载中再次调用无效
     */
    public synchronized void download(final OnDownloadListener listener) {
        final UpgradeInfo info = mUpgradeInfo;
        if (info == null || mDownloadStatus == STATUS_DOWNLOADING) {
            return;
        }
        mDownloadStatus = STATUS_DOWNLOADING;
        final File file = new File(ApkUtil.getApkPath(info.apkUrl, mContext));
        Request request = new Request.Builder().url(info.apkUrl).build();
        RetrofitFactory.getHttpClient().newBuilder().cache(null).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(info, null, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        finish(info, null, listener);
                        return;
                    }
                    File temp = new File(file.getPath() + ".tmp");
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    finish(info, temp.renameTo(file) ? file.getPath() : null, listener);
                } catch (IOException e) {
                    finish(info, null, listener);
                }
            }
        });
    }

    private void finish(UpgradeInfo info, final String filePath, final OnDownloadListener listener) {
        if (info == mUpgradeInfo) {
            mDownloadStatus = filePath != null ? STATUS_DOWNLOADED : STATUS_NONE;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(filePath));
    }

    public interface OnDownloadListener {
        void onFinish(String filePath);
    }
}

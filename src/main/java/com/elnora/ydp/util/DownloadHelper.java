package com.elnora.ydp.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.elnora.ydp.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：同名文件被覆盖，失败时不留下半个文件
 */
public class DownloadHelper {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * 系统下载目录
     */
    public static String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * 系统相册（图片）目录
     */
    public static String getGalleryPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * 阻塞下载到下载目录，不能在主线程调用
     *
     * @return 是否已保存
     */
    public static boolean download(String url, String fileName) {
        try {
            save(url, new File(getDownloadDir(), fileName), null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在后台线程下载到 dirPath，结果与进度在该后台线程回调
     */
    public static void downloadAsync(String url, String dirPath, String fileName, OnDownloadListener listener) {
        ThreadManager.getInstance().createShortPool().execute(() -> {
            File file;
            try {
                file = save(url, new File(dirPath, fileName), listener);
            } catch (Exception e) {
                listener.onDownloadFailed(e);
                return;
            }
            listener.onDownloadSuccess(file);
        });
    }

    /**
     * 让相册目录中的该图片出现在相册里
     */
    public static void scanPhotos(String fileName, Context context) {
        MediaScannerConnection.scanFile(context != null ? context : MyApplication.getContext(),
                new String[]{new File(getGalleryPath(), fileName).getAbsolutePath()}, null, null);
    }

    private static File save(String url, File file, OnDownloadListener listener) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                int progress = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // 总长度未知时不报进度
                    if (listener != null && total > 0 && done * 100 / total != progress) {
                        progress = (int) (done * 100 / total);
                        listener.onDownloading(progress);
                    }
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        }
        return file;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);

        void onDownloading(int progress);
    }
}

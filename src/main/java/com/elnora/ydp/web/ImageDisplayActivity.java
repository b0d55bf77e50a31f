/*
 * Shows a web image passed by URL and saves it to the gallery from the right title-bar button.
 * start() packs the URL and the file name into the intent. init() loads the URL into the image
 * view with Glide. onRightImageClick() downloads the same URL into the gallery path under the
 * given name, with this activity as the download listener. On success the saved file is scanned so
 * the gallery can list it.
 */
package com.elnora.ydp.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;

import java.io.File;

/**
 * 图片展示页：显示网页要保存的图片，右上角保存到相册
 */
public class ImageDisplayActivity extends AppActivity implements DownloadHelper.OnDownloadListener {

    /**
     * Intent extra keys shared by start() and the reads in init() and onRightImageClick();
     * changing one side alone breaks the lookup.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_FILE_NAME = "fileName";

    public static void start(Context context, String url, String fileName) {
        Intent intent = new Intent(context, ImageDisplayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FILE_NAME, fileName);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.common_text_save_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_display;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setLeftImage(R.drawable.common_ic_back);
        setRightImage(R.mipmap.download);
        ImageView imageView = findViewById(R.id.iv_image);
        Glide.with(this).load(getIntent().getStringExtra(KEY_URL)).into(imageView);
    }

    @Override
    protected void onRightImageClick() {
        DownloadHelper.downloadAsync(getIntent().getStringExtra(KEY_URL), DownloadHelper.getGalleryPath(),
                getIntent().getStringExtra(KEY_FILE_NAME), this);
    }

    @Override
    public void onDownloadSuccess(File file) {
        ToastUtil.toast(R.string.common_success_save_image);
        // Only the file name is passed on here, not the full path of the downloaded file.
        DownloadHelper.scanPhotos(file.getName(), this);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        ToastUtil.toast(R.string.common_exception_file_download);
    }

    @Override
    public void onDownloading(int progress) {
    }
}

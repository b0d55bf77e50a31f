/*
 * Full-screen popup that shows a poster image over the page and saves it to the gallery. init()
 * must run before show(), because it sets the content view, the dimmed background and focus, finds
 * the image view and wires the close and save buttons. show() loads the image with Glide and
 * centres the window. save() writes the displayed bitmap as a PNG into the gallery folder and has
 * it scanned.
 */
package com.elnora.ydp.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.R;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.interaction.HybridPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 水印海报分享页：在网页上方显示海报图，可保存到相册
 */
public class SaveWindow extends PopupWindow {

    private final Activity mActivity;
    private ImageView mImageView;

    public SaveWindow(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity = activity;
    }

    /**
     * @param contentView 窗口内容，null 时用默认的海报布局（window_save）
     */
    public void init(View contentView) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.window_save, null);
        }
        setContentView(contentView);
        // 0x99000000 is black at about 60 percent opacity, which dims the page behind the poster.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setFocusable(true);
        mImageView = contentView.findViewById(R.id.iv_poster);
        contentView.findViewById(R.id.bt_close).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.bt_save).setOnClickListener(v -> save());
    }

    /**
     * image 为图片地址或 data:image 形式的 Base64 图片
     */
    public void show(View anchor, HybridPlugin.ShareContent shareContent) {
        Glide.with(mActivity).load(shareContent.getImage()).into(mImageView);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void save() {
        Drawable drawable = mImageView.getDrawable();
        // Nothing is saved until the image view holds a bitmap, for example while Glide is still
        // loading.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        // Named poster_ followed by the current time in milliseconds and .png, so saves made at
        // different milliseconds get different files.
        File file = new File(DownloadHelper.getGalleryPath(), "poster_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            DownloadHelper.scanPhotos(file.getName(), mActivity);
            ToastUtil.toast(R.string.common_success_save_image);
            dismiss();
        } catch (IOException e) {
            ToastUtil.toast(R.string.common_exception_file_download);
        }
    }
}

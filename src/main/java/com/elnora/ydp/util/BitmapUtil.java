/*
 * Shrinks images by lowering JPEG quality or by decoding at a reduced sample size, and writes the
 * results into the app's external cache directory. The static helpers take a bitmap or a path and
 * return a file, bitmap or path, and share no state. The quality loops re-encode the same
 * in-memory bitmap at each step and stop either at a size limit in KB or at a quality floor.
 */
package com.elnora.ydp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elnora.ydp.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtil {

    /**
     * Target size in KB for compressBmpToFile, so 1024 KB.
     */
    private static final int STANDARD = 1024;
    private static final int KB = 1024;
    private static final int MB = 1024 * 1024;
    private static final String TAG = "BitmapUtil";

    /**
     * 大图片文件压缩到小文件; returns null when the compressed file cannot be written.
     */
    public static File compressBmpToFile(Bitmap orgBitmap, File orgFile) {

        String name = orgFile.getName();

        Log.i(TAG, "源文件名：" + orgFile.length() / KB);
        // The output keeps the source file's name inside the cache directory, so a later source
        // with the same name writes to the same path.
        String realPath = MyApplication.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + name;

        File compressedFile = new File(realPath);
        // A failed createNewFile is only logged; the FileOutputStream below still tries the path,
        // and a failure there returns null.
        try {
            compressedFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "临时文件创建出错:" + e.toString());
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 95;
        FileOutputStream fos = null;
        orgBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality falls by 5 from 95 and stops at 70 at the latest, so the result can still exceed
        // 1024 KB. Example: 1500 KB at 95, 1200 at 90, 1000 at 85 ends the loop at 85.
        while (quality > 70 && baos.toByteArray().length / KB > STANDARD) {
            Log.i(TAG, "压缩中,压缩比:" + quality + ",压缩后的文件大小:" + baos.toByteArray().length / KB);
            // compress appends to the stream, so without the reset the measured size would include
            // the earlier attempts.
            baos.reset();// Always clean at before use.
            quality -= 5;
            orgBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        Log.e(TAG, "压缩完毕,压缩比:" + quality + ",压缩后的文件大小:" + baos.toByteArray().length / KB);
        try {
            fos = new FileOutputStream(compressedFile);
            fos.write(baos.toByteArray());
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "文件读写出错:" + e.toString());
            // The finally block still closes both streams before this null reaches the caller.
            return null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compressedFile;
    }


    public static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        // A sample size of 2 halves width and height, leaving a quarter of the pixels.
        newOpts.inSampleSize = 2;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * Overwrites sourceFile in place. The body runs at least once, at quality 90, then drops by 10
     * until the file is within maxSize KB. The lowest quality written is 20, because the loop ends
     * once quality reaches 10.
     */
    private void furtherCompress(File sourceFile, int maxSize) throws IOException {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getPath(), newOpts);

        int quality = 90;
        do {
            // Each pass re-encodes the bitmap decoded at the start rather than the previous
            // output, so quality losses do not stack.
            FileOutputStream fos = new FileOutputStream(sourceFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            quality -= 10;
        } while (sourceFile.length() / KB > maxSize && quality > 10);
    }

    /**
     * 图片太大时，缩略图显示
     */
    public static String getImageThumbnail(File filePath) throws IOException {

        // Files under 1 MB return their own path unchanged. From 1 MB up to 10 MB the sample size
        // is 2, from 10 MB to 15 MB it is 4, and from 15 MB up it is 6; a 12 MB file gets 4.
        int sampleSize = 1;
        if (filePath.length() >= 20 * MB) {
            sampleSize = 6;

        } else if (filePath.length() >= 15 * MB) {
            sampleSize = 6;

        } else if (filePath.length() >= 10 * MB) {
            sampleSize = 4;

        } else if (filePath.length() >= 5 * MB) {
            sampleSize = 2;

        } else if (filePath.length() >= 2 * MB) {
            sampleSize = 2;

        } else if (filePath.length() >= MB) {
            sampleSize = 2;

        } else {
            return filePath.getAbsolutePath();
        }
        BitmapFactory.Options factory = new BitmapFactory.Options();
        factory.inPreferredConfig = Bitmap.Config.ARGB_8888;
        factory.inPurgeable = true;
        factory.inInputShareable = true;
        factory.inJustDecodeBounds = true;
        factory.inDither = false;
        BitmapFactory.decodeFile(filePath.getAbsolutePath(), factory);
        factory.inJustDecodeBounds = false;

        // With sample size 4, a 4000×3000 image decodes to about 1000×750.
        factory.inSampleSize = sampleSize;
        Bitmap thumbnail = BitmapFactory.decodeFile(filePath.getAbsolutePath(), factory);
        String picName =
                MyApplication.getContext().getExternalCacheDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".jpg";
        FileOutputStream out = new FileOutputStream(picName);
        // Quality 100 means all of the reduction comes from the sample size.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        // The caller gets either the original path or a new cache file with a random name; this
        // method does not delete the new file.
        return picName;
    }

}

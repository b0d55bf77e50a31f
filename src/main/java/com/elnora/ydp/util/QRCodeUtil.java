/*
 * Renders text as a QR code bitmap with ZXing. The optional settings become encode hints, the
 * encoder yields a bit matrix, and each set bit is painted in the foreground color while every
 * other pixel gets the background color. Empty content, a negative size or a WriterException
 * returns null instead of a bitmap.
 */
package com.elnora.ydp.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtil {

    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // Defaults: the empty character set adds no charset hint, error correction is the highest
        // level H, and the quiet-zone margin is 1 module.
        return createQRCodeBitmap(content, width, height, "", ErrorCorrectionLevel.H, 1, Color.BLACK, Color.WHITE);
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param width     宽度
     * @param height    高度
     * @param character_set 字符集/字符转码格式。传空时不设置
     * @param error_correction  容错级别 (可传null)
     * @param margin    空白边距 (<=0时不设置)
     * @param color_black   字符颜色
     * @param color_white   背景颜色
     * @return  Bitmap
     */

    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set, ErrorCorrectionLevel error_correction, int margin, int color_black, int color_white) {
        if (TextUtils.isEmpty(content)) {   //字符串内容判空
    return null;
}
        if (width < 0 || height < 0) {  //宽和高都需要>=0
    return null;
}
        try {
    /* 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();

            // Each hint is added only when its argument is usable, so a null level, an empty
            // charset or a margin of 0 leaves the encoder's own default.
            if (!TextUtils.isEmpty(character_set)) {
    hints.put(EncodeHintType.CHARACTER_SET, character_set); //字符转码格式设置
}
            if (error_correction != null) {
    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);   //容错级别设置
}
            if (margin > 0) {
    hints.put(EncodeHintType.MARGIN, margin);   //空白边距设置
}
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            /* 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            /* 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height]; //创建像素数组
            for (int y = 0; y < height; y++) {//下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {  //根据位矩阵数据，为像素数组赋颜色值
    // Pixels are stored row by row at index y*width+x, so with width 200 the pixel at x=5, y=2
    // lands at 405.
    pixels[y * width + x] = color_black;
} else {
    pixels[y * width + x] = color_white;
}
                }
            }
            /* 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride width match the row-major layout filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
    // Only WriterException is caught here; any other exception type reaches the caller.
    e.printStackTrace();
}
        return null;
    }
}

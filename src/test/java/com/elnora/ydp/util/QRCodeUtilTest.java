/*
 * Round-trips QRCodeUtil.createQRCodeBitmap through the ZXing decoder, and checks that empty
 * content or a negative size gives null instead of a bitmap.
 */
package com.elnora.ydp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    @Test
    public void bitmapDecodesBackToItsContent() throws Exception {
        String content = "https://suite-app.app.example/order?id=20240601";
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(content, 240, 240);
        int[] pixels = new int[240 * 240];
        // Reads all 240 × 240 ARGB pixels row by row, with a stride of 240, for ZXing's luminance
        // source.
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        // HybridBinarizer thresholds the luminance into black and white before decoding.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(content, new MultiFormatReader().decode(binary).getText());
    }

    @Test
    public void emptyContentOrNegativeSizeGivesNull() {
        assertNull(QRCodeUtil.createQRCodeBitmap("", 100, 100));
        // A negative width alone is enough to give null.
        assertNull(QRCodeUtil.createQRCodeBitmap("x", -1, 100));
    }
}

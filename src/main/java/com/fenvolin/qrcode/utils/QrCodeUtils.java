/*
 * Renders text as a black-on-white QR bitmap with one pixel per module, and scales bitmaps to a
 * square.
 */
package com.fenvolin.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QrCodeUtils {

    public static Bitmap createQrCode(String content) {
        try {
            // A width and height of 0 let ZXing size the matrix to the code plus its one-module
            // margin. The bitmap is therefore small and is enlarged with scaleBitmap.
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            int w = m.getWidth(), h = m.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are filled row by row: with w = 25, module (3, 2) lands at index 2 *
                    // 25 + 3 = 53.
                    pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        // With filtering off, module edges stay hard when the bitmap is enlarged.
        return Bitmap.createScaledBitmap(bitmap, size, size, false);
    }
}

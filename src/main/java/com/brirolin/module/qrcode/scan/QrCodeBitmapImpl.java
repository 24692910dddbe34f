/*
 * Encodes text as a QR code with ZXing's QRCodeWriter, then copies the resulting matrix into an
 * ARGB_8888 bitmap with one black or white pixel per cell. QrCodeBitmap.create hands its calls
 * here once the app registers this class.
 */
package com.brirolin.module.qrcode.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** QR code bitmaps encoded with ZXing. */
public class QrCodeBitmapImpl implements QrCodeBitmap.Impl {

    @Override
    public Bitmap create(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: for a 10-wide image, pixel x=3, y=2 lands at index 2*10+3 =
                    // 23.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure yields null, which QrCodeBitmap.create returns to its caller
            // unchanged.
            return null;
        }
    }
}

package com.brirolin.module.qrcode.scan;

import android.graphics.Bitmap;

/** Draws a text as a QR code bitmap through the implementation that the app sets at start. */
public final class QrCodeBitmap {

    public interface Impl {
        Bitmap create(String text, int width, int height);
    }

    private static Impl impl;

    private QrCodeBitmap() {
    }

    public static void setQrCodeBitmapImpl(Impl value) {
        impl = value;
    }

    /**
     * This throws NullPointerException if setQrCodeBitmapImpl has not run yet. A null bitmap from
     * the implementation is returned unchanged.
     */
    public static Bitmap create(String text, int width, int height) {
        return impl.create(text, width, height);
    }
}

package com.brirolin.core.video.mjpeg;

import android.graphics.BitmapFactory;

import com.brirolin.core.video.YuvPic;

import java.util.concurrent.atomic.AtomicLong;

/**
 * JPEG pictures to YUV for the recorder, through Android's BitmapFactory. A handle stands for one recording's decoder.
 */
public class MjpegJid {
    private static final AtomicLong HANDLES = new AtomicLong();

    /** A decoder handle, never 0. */
    public static long create() {
        // Incremented before it is returned, so the first handle is 1.
        return HANDLES.incrementAndGet();
    }

    /** The decoder keeps nothing between pictures, so there is nothing to free. */
    public static void destroy(long handle) {
    }

    /** The picture in the first len bytes of jpg, or null when they hold none; the frame flags change nothing here. */
    public static YuvPic decompressToYuv(long handle, int flags, byte[] jpg, int len) {
        // BitmapFactory gives null for bytes it cannot decode, and that null is passed on.
        return YuvPic.bitmapToYuvPic(BitmapFactory.decodeByteArray(jpg, 0, len));
    }
}

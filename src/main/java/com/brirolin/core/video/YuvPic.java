package com.brirolin.core.video;

import android.graphics.Bitmap;

/**
 * A YUV 4:2:0 picture in three planes. uYStride is the luma row stride, uUVStride the chroma row stride in samples
 * (a chroma plane may interleave U and V, as MediaCodec's semi-planar output does); bufferSize is the luma size.
 */
public class YuvPic {
    public byte[] pY;
    public byte[] pU;
    public byte[] pV;
    public int width;
    public int height;
    public int bufferSize;
    public int fmt;
    public short uYStride;
    /**
     * Strides are shorts, so they hold at most 32767.
     */
    public short uUVStride;

    /** The bitmap as a planar picture (full-range BT.601, as JPEG keeps it), or null for no bitmap. */
    public static YuvPic bitmapToYuvPic(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int chromaWidth = (width + 1) / 2;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        YuvPic pic = new YuvPic();
        pic.width = width;
        pic.height = height;
        pic.bufferSize = width * height;
        pic.uYStride = (short) width;
        pic.uUVStride = (short) chromaWidth;
        pic.pY = new byte[width * height];
        // Chroma rounds up in both directions: a 5x3 picture has 3x2 = 6 chroma samples.
        pic.pU = new byte[chromaWidth * ((height + 1) / 2)];
        pic.pV = new byte[pic.pU.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                // Weights scaled by 256 and summing to 256, with 128 to round: white gives
                // (255*256+128)>>8 = 255.
                pic.pY[y * width + x] = clamp((77 * r + 150 * g + 29 * b + 128) >> 8);
                // Each 2x2 block takes its chroma from its top-left pixel, without averaging.
                if (x % 2 == 0 && y % 2 == 0) {
                    int c = (y / 2) * chromaWidth + x / 2;
                    // The U and V weights each sum to 0, so any grey gets 128.
                    pic.pU[c] = clamp(((-43 * r - 85 * g + 128 * b + 128) >> 8) + 128);
                    pic.pV[c] = clamp(((128 * r - 107 * g - 21 * b + 128) >> 8) + 128);
                }
            }
        }
        return pic;
    }

    private static byte clamp(int value) {
        // Clamped to 0..255, then stored as a signed byte: 200 is kept as -56 and read back with &
        // 0xFF.
        return (byte) Math.max(0, Math.min(255, value));
    }
}

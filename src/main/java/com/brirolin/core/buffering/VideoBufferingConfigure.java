package com.brirolin.core.buffering;

/** The video buffering setting (mode and threshold in ms), read when a video starts playing. */
public class VideoBufferingConfigure {
    /**
     * AUTO by default. The threshold, 200 ms unless set, applies to FIXED.
     */
    private static volatile BufferMode mode = BufferMode.AUTO;
    private static volatile int threshold = 200;

    public static BufferMode getMode() {
        return mode;
    }

    public static void setMode(BufferMode mode) {
        VideoBufferingConfigure.mode = mode;
    }

    public static int getThreshold() {
        return threshold;
    }

    public static void setThreshold(int threshold) {
        VideoBufferingConfigure.threshold = threshold;
    }
}

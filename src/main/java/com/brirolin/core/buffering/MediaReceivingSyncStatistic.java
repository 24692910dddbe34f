package com.brirolin.core.buffering;

/**
 * What the receivers last got, for syncing the buffered media.
 */
public class MediaReceivingSyncStatistic {
    /**
     * volatile, because it is written by the receiving thread and read elsewhere without a lock.
     */
    private static volatile int lastReceivedAudioFrameTimestamp;

    public static void setLastReceivedAudioFrameTimestamp(int timestamp) {
        lastReceivedAudioFrameTimestamp = timestamp;
    }
}

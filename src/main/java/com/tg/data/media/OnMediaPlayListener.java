package com.tg.data.media;

/**
 * Playback progress of a VideoDecoder; timestamps are the frames' own, in ms.
 */
public interface OnMediaPlayListener {
    void onMediaCloudPlayUpdated(long timeStamp);

    /** Playing began (true) or frames ran out (false). */
    void onMediaPlayChanged(boolean isPlaying);

    /** A frame has been shown. */
    void onMediaPlayUpdated(long timestamp);

    /** The first frame after start, clear or resume has been shown. */
    void onMediaPlayFirstTimestamp(long timestamp);
}

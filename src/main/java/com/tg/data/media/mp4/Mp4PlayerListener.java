/*
 * Playback control and position contract that Mp4Player implements for its callers.
 */
package com.tg.data.media.mp4;

public interface Mp4PlayerListener {
    void play();

    void pause();

    void seekTo(int progress);


    long getDuration();

    long getCurrentPosition();

    void release();
}

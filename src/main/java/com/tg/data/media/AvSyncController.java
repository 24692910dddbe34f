package com.tg.data.media;

/**
 * The audio clock that the audio sync loop reports to the video side.
 */
public class AvSyncController {
    private volatile boolean hasAudioSync;
    private volatile long audioSyncTimeMs;

    public void setHasAudioSync(boolean hasAudioSync) {
        this.hasAudioSync = hasAudioSync;
    }

    public void setAudioSyncTimeMs(long audioSyncTimeMs) {
        this.audioSyncTimeMs = audioSyncTimeMs;
    }
}

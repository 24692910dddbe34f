package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

/**
 * Receives the frames of a camera.
 */
public interface OnICameraAVListener {
    void receiveVideoData(AVFrames frames);

    void receiveSubVideoData(AVFrames frames);

    void receiveAudioData(AVFrames frames);
}

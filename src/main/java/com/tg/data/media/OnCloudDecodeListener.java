package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

/**
 * Receives what CloudDecodeThread parses out of the cloud-recording chunks.
 */
public interface OnCloudDecodeListener {
    /** A record with no payload: the chunk is broken. */
    void onCloudDecodeFileError();

    void onCloudDecodeAudioData(AVFrames frames);

    void onCloudDecodeVideoData(AVFrames frames);

    /** A chunk has been parsed. */
    void onCloudDecodeFileStart();
}

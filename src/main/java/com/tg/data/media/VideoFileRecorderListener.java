package com.tg.data.media;

import com.tg.data.http.entity.AVFrames;

/**
 * A writer of recordings, which VideoFileRecorder picks for the stream. begin returns the recording's handle, 0 when
 * the file could not be opened.
 */
public interface VideoFileRecorderListener {
    long begin(String file, int fmt);

    String getName();

    void end();

    int writeAudio(AVFrames frames);

    void writeVideo(AVFrames frames);
}

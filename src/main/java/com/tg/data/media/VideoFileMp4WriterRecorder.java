package com.tg.data.media;

/**
 * The recorder for streams of unknown picture size: the frames as they come, through the MP4 writer.
 */
public class VideoFileMp4WriterRecorder extends VideoFileBaseRecorder {
    private static final String TAG = "VideoFileMp4WriterRecorder";

    @Override
    public String getName() {
        return TAG;
    }
}

package com.tg.data.media;

import com.ecomer.mp4.Mp4Writer;
import com.tg.data.http.entity.AVFrames;

/**
 * Records the frames as they come into an MP4 through the MP4 writer; the audio, 16-bit PCM from the player, is kept
 * as G.711A. The fields are the recording's codec (fmt: 1 H.264, 12 MJPEG, 13 H.265), handle and picture size.
 */
public class VideoFileBaseRecorder implements VideoFileRecorderListener {
    private static final String TAG = "VideoFileBaseRecorder";

    protected int fmt;
    protected long recordIndex;
    protected int width;
    protected int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public long begin(String file, int fmt) {
        this.fmt = fmt;
        recordIndex = Mp4Writer.writeBegin(file);
        return recordIndex;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void end() {
        Mp4Writer.writeEnd(recordIndex);
        recordIndex = 0;
    }

    @Override
    public int writeAudio(AVFrames frames) {
        return Mp4Writer.writeAudio(recordIndex, G711Code.G711aEncoder(frames.getData()), frames.getTimestamp());
    }

    @Override
    public void writeVideo(AVFrames frames) {
        Mp4Writer.writeVideo(recordIndex, fmt, frames.getData(), frames.getTimestamp(), frames.getFlags() == 1);
    }
}

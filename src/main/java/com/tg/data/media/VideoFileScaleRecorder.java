/*
 * Records through Mp4Core's scaling writer. Video frames are decoded by a YuvDecoder whose
 * callback writes each YuvPic to the file, while audio is written directly. Audio that arrives
 * before the decoder's first callback is kept in a list and flushed ahead of the next audio frame
 * after a callback has run. begin opens the file and then starts the decoder; end releases the
 * decoder and then closes the file.
 */
package com.tg.data.media;

import com.brirolin.core.video.Mp4Core;
import com.brirolin.core.video.YuvPic;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.util.ArrayList;
import java.util.List;

public class VideoFileScaleRecorder extends VideoFileBaseRecorder {

    private String TAG = "VideoFileScaleRecorder";

    private YuvDecoder yuvDecoder;

    /**
     * Set by the decoder callback, even when the picture is null; while it is false, writeAudio
     * buffers.
     */
    private boolean isYuvVideoCallback = false;

    /**
     * Audio held back until the first decoder callback; end clears it.
     */
    private List<AVFrames> list = new ArrayList<>();

    private void initYuvDecoder() {
        isYuvVideoCallback = false;
        yuvDecoder = new YuvDecoder();
        yuvDecoder.setListener((YuvPic pic, long timpstamp) -> {
            isYuvVideoCallback = true;
            if (pic != null) {
                pic.fmt = fmt;
                TGLog.d(TAG, " VideoFileRecorder  getTimestamp:" + timpstamp);
                // The callback runs inside yuvDecoder.decode on the writing thread and uses the
                // current recordIndex and fmt.
                Mp4Core.scaleWriteVideo(recordIndex, pic, timpstamp);
            }
        });
        yuvDecoder.setMediatype(fmt);
        yuvDecoder.setWidth(width);
        yuvDecoder.setHeight(height);
        yuvDecoder.initCodec();
    }

    @Override
    public long begin(String fileName, int codec) {
        fmt = codec;
        // recordIndex must exist before the decoder starts, because its callback writes to it. A file
        // that could not be opened gets no decoder: the caller never ends such a recording.
        recordIndex = create(fileName);
        if (recordIndex != 0) {
            initYuvDecoder();
        }
        return recordIndex;
    }

    public long create(String path) {
        // width and height must be set before begin, because they give the scaled output size.
        return Mp4Core.scaleBegin(path, width, height);
    }

    @Override
    public void end() {
        // The decoder is released before the file is closed, and buffered audio that never saw a
        // callback is discarded.
        if (yuvDecoder != null) {
            yuvDecoder.release();
            yuvDecoder = null;
        }
        Mp4Core.scaleEnd(recordIndex);
        isYuvVideoCallback = false;
        list.clear();
        recordIndex = 0;
    }

    @Override
    public String getName() {
        return TAG;
    }

    public int scaleWriteAudio(byte[] bytes, long timestamp) {
        int ret = Mp4Core.scaleWriteAudio(recordIndex, bytes, timestamp);
        TGLog.d(TAG, " scaleWriteAudio  getTimestamp:" + timestamp + " size " + bytes.length + " ret:" + ret);
        return ret;
    }

    public void scaleWriteVideo(YuvPic yuvPic, long timestamp) {
        TGLog.d(TAG, " scaleWriteVideo  getTimestamp:" + timestamp);
        Mp4Core.scaleWriteVideo(recordIndex, yuvPic, timestamp);
    }

    @Override
    public int writeAudio(AVFrames frames) {
        // With no decoder, because begin failed or end has run, audio is refused with -1.
        if (yuvDecoder != null) {
            // Returns -1 while buffering, but the frame is kept in the list rather than lost.
            if(!isYuvVideoCallback){
                list.add(frames);
                return -1;
            }
            // Buffered frames are written first, in arrival order, before the current frame.
            if (list.size() > 0) {
                for (AVFrames avFrames : list) {
                    int ret = scaleWriteAudio(avFrames.getData(), avFrames.getTimestamp());
                    TGLog.d(TAG, "VideoFileRecorder  scaleWriteAudio  getTimestamp:" + avFrames.getTimestamp() + " ret:" + ret);
                }
                list.clear();
            }
            return scaleWriteAudio(frames.getData(), frames.getTimestamp());
        }
        return -1;
    }

    @Override
    public void writeVideo(AVFrames frames) {
        if (yuvDecoder != null) {
            yuvDecoder.decode(frames);
        }
    }
}

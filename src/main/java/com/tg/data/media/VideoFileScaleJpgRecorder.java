/*
 * A scaled recorder that turns each video frame into a YuvPic itself, with BitmapFactory for codec
 * 79 or 12 and otherwise with an MjpegJid handle, and writes it with the parent's scaleWriteVideo.
 * begin opens the parent's file first and then creates the handle. end closes the file first and
 * then destroys the handle.
 */
package com.tg.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirolin.core.video.YuvPic;
import com.brirolin.core.video.mjpeg.MjpegJid;
import com.tg.data.http.entity.AVFrames;

public class VideoFileScaleJpgRecorder extends VideoFileScaleRecorder {
    /**
     * MjpegJid handle; zero before begin and after end, and writeVideo drops frames while it is
     * zero.
     */
    private long jidRecordIndex = 0;

    private String TAG = "VideoFileScaleJpgRecorder";
    @Override
    public long begin(String fileName, int codec) {
        long index = super.begin(fileName, codec);
        // The caller never ends a recording whose file could not be opened, so it gets no decoder handle.
        if (index != 0) {
            jidRecordIndex = MjpegJid.create();
        }
        return index;
    }

    @Override
    public void end() {
        super.end();
        if (jidRecordIndex != 0) {
            MjpegJid.destroy(jidRecordIndex);
        }
        jidRecordIndex = 0;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int writeAudio(AVFrames frames) {
        // Audio goes straight to the file, without the parent's buffering while it waits for
        // decoded video.
        return scaleWriteAudio(frames.getData(), frames.getTimestamp());
    }

    @Override
    public void writeVideo(AVFrames frames) {
        if (jidRecordIndex == 0) {
            return;
        }
        YuvPic video = null;
        int mediatype = frames.getMediaCodec();
        // Codec 79 or 12 frames are decoded into a Bitmap and converted; other frames are
        // decompressed by the handle, using the frame's flags.
        if (mediatype == 79 || mediatype == 12) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(frames.getData(), 0, frames.getData().length);
            video = YuvPic.bitmapToYuvPic(bitmap);
        } else {
            video = MjpegJid.decompressToYuv(jidRecordIndex, frames.getFlags(), frames.getData(), frames.getData().length);
        }
        // A frame that yields no picture is skipped.
        if (video != null) {
            scaleWriteVideo(video, frames.getTimestamp());
        }

    }
}

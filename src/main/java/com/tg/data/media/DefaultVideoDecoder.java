package com.tg.data.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 (codec 78) or H.265 (80) through MediaCodec onto the TextureView's surface; the software decoders when
 * MediaDecoderConfig asks for them.
 */
public class DefaultVideoDecoder extends VideoDecoder {
    private static final String TAG = "DefaultVideoDecoder";
    private static final long TIMEOUT_US = 10000;

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private volatile MediaCodec mediaCodec;

    @Override
    public void initMediaSync(TextureView textureView, int codec) {
        boolean hevc = codec == 80;
        String mime = hevc ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        try {
            MediaCodec decoder = MediaDecoderConfig.getInstance().isUseSoftDecoder()
                    ? MediaCodec.createByCodecName(hevc ? "OMX.google.hevc.decoder" : "OMX.google.h264.decoder")
                    : MediaCodec.createDecoderByType(mime);
            SurfaceTexture texture = textureView.getSurfaceTexture();
            decoder.configure(MediaFormat.createVideoFormat(mime, textureView.getWidth(), textureView.getHeight()),
                    texture == null ? null : new Surface(texture), null, 0);
            decoder.start();
            mediaCodec = decoder;
        } catch (IOException | RuntimeException e) {
            TGLog.e(TAG, "[initMediaSync] " + mime + ": " + e);
        }
    }

    @Override
    protected void decode(AVFrames frames) {
        MediaCodec decoder = mediaCodec;
        if (decoder == null) {
            return;
        }
        try {
            int input = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (input >= 0) {
                ByteBuffer buffer = decoder.getInputBuffer(input);
                buffer.clear();
                buffer.put(frames.getData());
                decoder.queueInputBuffer(input, 0, frames.getData().length, frames.getTimestamp() * 1000, 0);
            }
            int output = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            while (output >= 0) {
                decoder.releaseOutputBuffer(output, true);
                output = decoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (RuntimeException e) {
            TGLog.e(TAG, "[decode] " + e);
        }
    }

    @Override
    protected void release() {
        MediaCodec decoder = mediaCodec;
        mediaCodec = null;
        if (decoder != null) {
            decoder.stop();
            decoder.release();
        }
    }
}

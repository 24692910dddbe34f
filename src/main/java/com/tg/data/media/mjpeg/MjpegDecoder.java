/*
 * Passes each compressed sample through ExoPlayer's SimpleDecoder machinery without decoding it.
 * decode hands the input's data buffer to the output buffer as its supplemental data, along with
 * the timestamp, the output mode and the format. MjpegVideoRenderer then turns those bytes into a
 * bitmap when it renders. Output buffers come back to this decoder through releaseOutputBuffer
 * when the renderer releases them.
 */
package com.tg.data.media.mjpeg;

import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.SimpleDecoder;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoDecoderInputBuffer;
import com.google.android.exoplayer2.video.VideoDecoderOutputBuffer;

import java.nio.ByteBuffer;

public final class MjpegDecoder extends SimpleDecoder<VideoDecoderInputBuffer, VideoDecoderOutputBuffer,
        DecoderException> {

    private static final String TAG = "MjpegDecoder";

    /**
     * Set by the renderer through setOutputMode and stamped onto every output buffer in decode; it
     * stays 0 until set.
     */
    private int outputMode;

    public MjpegDecoder(VideoDecoderInputBuffer[] inputBuffers, VideoDecoderOutputBuffer[] outputBuffers) {
        super(inputBuffers, outputBuffers);
    }

    @Override
    public DecoderException createUnexpectedDecodeException(Throwable error) {
        return new DecoderException("Unexpected decode error", error);
    }

    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    @Override
    public VideoDecoderInputBuffer createInputBuffer() {
        // normal buffer replacement mode
        return new VideoDecoderInputBuffer(1);
    }

    @Override
    public VideoDecoderOutputBuffer createOutputBuffer() {
        // The callback ties each output buffer to this decoder, so calling release() on it makes
        // it available for reuse.
        return new VideoDecoderOutputBuffer(this::releaseOutputBuffer);
    }

    /**
     * Returning null reports success to SimpleDecoder. The reset flag is ignored because no state
     * is carried from one sample to the next.
     */
    @Override
    public DecoderException decode(VideoDecoderInputBuffer inputBuffer, VideoDecoderOutputBuffer outputBuffer, boolean reset) {
        ByteBuffer inputData = Util.castNonNull(inputBuffer.data);
        outputBuffer.init(inputBuffer.timeUs, outputMode, inputData);
        outputBuffer.format = inputBuffer.format;
        return null;
    }

    @Override
    public String getName() {
        return TAG;
    }
}

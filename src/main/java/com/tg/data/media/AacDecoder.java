/*
 * Decodes AAC audio frames with an Android MediaCodec and hands each decoded buffer to a listener.
 * start calls prepare, which creates, configures and starts the codec and records whether that
 * worked. decode then feeds one frame per call and drains whatever output is ready, and stop stops
 * and releases the codec. The codec is the shared state, and decode does nothing while it has not
 * been created.
 */
package com.tg.data.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacDecoder {
    private static final String TAG = "AacDecoder";
    private MediaCodec mDecoder;
    private boolean isDecoderReady = false;
    /**
     * Receives each decoded output; when null, decoded data is produced but handed to nobody.
     */
    private onAacDecoderListener onAacDecoderListener;

    public interface onAacDecoderListener {
        void onDecoder(AVFrames frames);
    }

    /**
     * Scans offsets from headFirstIndex up to headLength - 1 and returns the first where isHead
     * matches, or -1 if none does.
     */
    private int findHead(byte[] frame, int headFirstIndex, int headLength) {
        int i;
        for (i = headFirstIndex; i < headLength; i++) {
            if (isHead(frame, i))
                break;
        }
        if (i == headLength) {
            i = -1;
        }
        return i;
    }

    private boolean isHead(byte[] frame, int offset) {
        boolean result = false;
        // The bounds check keeps offset + 3 inside the array before the fixed bytes at offset,
        // offset + 1 and offset + 3 are compared.
        if (offset + 3 < frame.length
                && (frame[offset] == (byte) 0xFF)
                && (frame[offset + 1] == (byte) 0xF1)
                && (frame[offset + 3] == (byte) 0x80))
            result = true;
        return result;
    }

    public void decode(AVFrames frame) {
        try {
            if (mDecoder == null) {
                return;
            }
            int index;
            ByteBuffer[] inputBuffers = this.mDecoder.getInputBuffers();
            ByteBuffer[] outputBuffers = this.mDecoder.getOutputBuffers();
            // The header offset goes to the log; the frame is queued whole from index 0 whatever
            // value is found.
            int headFirstIndex = findHead(frame.getData(), 0, frame.getData().length);
            TGLog.d(TAG, "[decode]  headFirstIndex " + headFirstIndex);

            // A zero timeout makes this non-blocking: if no input buffer is free, index is
            // negative and this frame is not queued.
            index = mDecoder.dequeueInputBuffer(0);

            if (index >= 0) {
                ByteBuffer inputBuffer = inputBuffers[index];
                inputBuffer.clear();

                inputBuffer.put(frame.getData(), 0, frame.getData().length);
                TGLog.d(TAG, "[decode]   InputBuffer >>> " + frame.getTimestamp());
                // The frame timestamp is passed as the presentation time, which the codec carries
                // over to the matching output buffer.
                mDecoder.queueInputBuffer(index, 0, frame.getData().length, frame.getTimestamp(), 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int output = mDecoder.dequeueOutputBuffer(bufferInfo, 0);

            // Drains every output buffer ready right now; any negative code, such as try-again or
            // a format or buffer change, ends the loop until the next call.
            while(output >= 0){
                ByteBuffer outputBuffer = outputBuffers[output];

                byte [] temp = new byte[bufferInfo.size];
                outputBuffer.get(temp);
                outputBuffer.clear();
                // The same frame object is reused: its data and timestamp are overwritten with the
                // decoded samples, so the caller's frame changes and the listener receives that
                // same instance for each output.
                frame.setData(temp);
                frame.setTimestamp(bufferInfo.presentationTimeUs);
                if(onAacDecoderListener != null){
                    onAacDecoderListener.onDecoder(frame);
                }
                // Returning the buffer to the codec is needed, or the codec runs out of output
                // buffers and stops producing output.
                mDecoder.releaseOutputBuffer(output, false);
                output = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception err) {
            // Errors are logged and swallowed, so the caller gets no sign that a frame failed.
            TGLog.e(TAG, "[decode] Exception: " + err.toString());
            err.printStackTrace();
        }
    }

    public boolean isDecoderReady() {
        return isDecoderReady;
    }
        /**
         * Configures a mono, 8000 Hz AAC-LC decoder for raw frames without ADTS headers, passing
         * codec-specific data as csd-0, then starts it. Returns false only if the codec cannot be
         * created; exceptions from configure or start other than IOException propagate to the
         * caller.
         */
        public boolean prepare() {
            try {
                TGLog.i(TAG, "[prepare]");
                this.mDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
                format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                byte[] CSD0 = {0x15, (byte) 0x88};

                ByteBuffer bb = ByteBuffer.wrap(CSD0);
                format.setByteBuffer("csd-0", bb);
                this.mDecoder.configure(format, null, null, 0);

            } catch (IOException e) {
                e.printStackTrace();
                TGLog.i(TAG, "[prepare] error:" + e.getMessage());
                return false;
            }
            if (this.mDecoder == null) {
                return false;
            }
            mDecoder.start();
            TGLog.i(TAG, "[prepare]  start");
            return true;
        }

    public void setOnAacDecoderListener(onAacDecoderListener onAacDecoderListener) {
        this.onAacDecoderListener = onAacDecoderListener;
    }

    public void start() {
        TGLog.i(TAG, "[start]");
        // The ready flag reflects only whether prepare returned true.
        isDecoderReady = prepare();
    }

    public void stop() {
        try {
            TGLog.i(TAG, "[stop]");
            if (this.mDecoder != null) {
                // stop comes before release; the ready flag is cleared only when a codec existed.
                this.mDecoder.stop();
                this.mDecoder.release();
                isDecoderReady = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Plays MJPEG video through ExoPlayer's decoder-based video renderer by drawing each frame as a
 * bitmap onto the output Surface. createDecoder builds a MjpegDecoder with four input and four
 * output buffers and keeps it, so output mode changes can be forwarded to it. The decoder passes
 * compressed bytes through unchanged. renderOutputBufferToSurface decodes them with BitmapFactory,
 * draws them on a locked canvas, posts the canvas and releases the buffer. Formats whose sample
 * MIME type contains "audio" are refused and every other format is accepted.
 */
package com.tg.data.media.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.video.DecoderVideoRenderer;
import com.google.android.exoplayer2.video.VideoDecoderInputBuffer;
import com.google.android.exoplayer2.video.VideoDecoderOutputBuffer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.tg.appcommon.android.TGLog;

import java.nio.ByteBuffer;

public class MjpegVideoRenderer extends DecoderVideoRenderer {

    private final static String TAG = "MjpegVideoRenderer";
    private final int numInputBuffers = 4;
    private final int numOutputBuffers = 4;
    private MjpegDecoder decoder;

    public MjpegVideoRenderer(long allowedJoiningTimeMs,
                              @Nullable Handler eventHandler,
                              @Nullable VideoRendererEventListener eventListener,
                              int maxDroppedFrameCountToNotify) {
        super(allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    @Override
    public String getName() {
        TGLog.d("MjpegVideoRenderer getName");
        return TAG;
    }

    /**
     * The buffer is released at the end whether or not its bytes formed a bitmap. A corrupt frame
     * is therefore skipped rather than keeping one of the four output buffers in use.
     */
    @Override
    public void renderOutputBufferToSurface(VideoDecoderOutputBuffer outputBuffer, Surface surface) throws DecoderException {
        TGLog.d("MjpegVideoRenderer renderOutputBufferToSurface ");
        ByteBuffer outBuffer = outputBuffer.supplementalData;
        if (outBuffer != null) {
                // The output buffer is reused, so its capacity may exceed this frame: the frame's
                // bytes run from position 0 to its limit.
                int  bufferLength = outBuffer.limit();
                byte[] frame = new byte[bufferLength];
                // get(frame) reads from the current position, so the position is reset first in
                // case an earlier read moved it.
                outBuffer.position(0);
                outBuffer.get(frame);
                Paint paint = new Paint();

                // decodeByteArray returns null for bytes it cannot decode, and in that case
                // nothing is drawn.
                Bitmap video = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                if (video != null) {
                    Rect rect = new Rect(0, 0, video.getWidth(), video.getHeight());
                    // The locked rect matches the bitmap's size, so a 640x480 frame locks and
                    // fills (0,0)-(640,480). The bitmap is drawn at its own size, not scaled to
                    // the surface.
                    Canvas canvas = surface.lockCanvas(rect);
                    synchronized (surface) {
                        canvas.drawBitmap(video, null, rect, paint);
                        surface.unlockCanvasAndPost(canvas);
                    }
                }
        }
        outputBuffer.release();
    }

    /**
     * A mode set before createDecoder has run is not stored here; it is only forwarded to a
     * decoder that already exists.
     */
    @Override
    public void setDecoderOutputMode(int outputMode) {
        // 设置输出模式
        if (decoder != null) {
            decoder.setOutputMode(outputMode);
        }
    }

    @Override
    public void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) throws ExoPlaybackException {
        super.setPlaybackSpeed(currentPlaybackSpeed, targetPlaybackSpeed);
    }

    @Override
    public int supportsFormat(Format format) throws ExoPlaybackException {
        // Only a MIME type containing "audio" is refused. A format with an empty or null sample
        // MIME type is reported as handled.
        if (format != null && !TextUtils.isEmpty(format.sampleMimeType) && format.sampleMimeType.contains("audio")) {
            // unsupported type
            return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
        }
        TGLog.d("MjpegVideoRenderer supportsFormat " + format.toString());
        // format handled
        return RendererCapabilities.create(C.FORMAT_HANDLED);
    }

    /**
     * Empty arrays are enough here because SimpleDecoder fills each slot by calling
     * createInputBuffer and createOutputBuffer. These lengths fix the pool at four buffers of each
     * kind.
     */
    @Override
    public MjpegDecoder createDecoder(Format format, @Nullable ExoMediaCrypto exoMediaCrypto) throws DecoderException {
        TGLog.d("MjpegVideoRenderer createDecoder");
        // 新建解码器
        decoder = new MjpegDecoder(new VideoDecoderInputBuffer[numInputBuffers], new VideoDecoderOutputBuffer[numOutputBuffers]);
        return decoder;
    }

}

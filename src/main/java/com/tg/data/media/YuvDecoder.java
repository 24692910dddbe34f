/*
 * Decodes compressed video frames into YUV pictures with an Android MediaCodec and passes each
 * picture and its timestamp to a listener. Size, media type and listener are set first. initCodec
 * then creates and starts the codec, decode feeds one frame and drains every output that is ready
 * within the timeout, and release stops the codec. Each YUV_420_888 output image is copied into a
 * YuvPic. Everything runs on the caller's thread, so listener callbacks happen inside decode.
 */
package com.tg.data.media;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.brirolin.core.video.YuvPic;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;

import java.io.IOException;
import java.nio.ByteBuffer;

public class YuvDecoder {
    private String TAG = "YuvDecoder";
    private MediaCodec mCodec;
    private int width;
    private int height;
    /**
     * Reused for every dequeueOutputBuffer call; its fields are not read.
     */
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * How long decode() waits for a codec buffer.
     */
    private static final long DEFAULT_TIMEOUT_US = 1000;
    private String mimeType;
    private int mediatype;
    private YuvDecoderListener listener;


    /**
     * Copies the three planes whole, including any row padding, and records the strides so the
     * reader can skip that padding.
     */
    private void getYuvImge(Image mImage) {
        int format = mImage.getFormat();
        // Images in other formats are logged and dropped, and no callback fires for them.
        if (format != ImageFormat.YUV_420_888) {
            TGLog.e(TAG, "Format not support! only support YUV_420_888");
            return;
        }
        // 数据截取
        int imageWidth = mImage.getWidth();
        int imageHeight = mImage.getHeight();
        TGLog.d(TAG, "yuvData>>>> imageWidth:" + imageWidth + " imageHeight:" + imageHeight + " getFormat:" + mImage.getFormat() + " Timestamp:" + mImage.getTimestamp());
        Image.Plane[] planes = mImage.getPlanes();
        ByteBuffer bufferY = planes[0].getBuffer();
        ByteBuffer bufferU = planes[1].getBuffer();
        ByteBuffer bufferV = planes[2].getBuffer();

        int lengthY = bufferY.remaining();
        int lengthU = bufferU.remaining();
        int lengthV = bufferV.remaining();

        int rowStrideY = mImage.getPlanes()[0].getRowStride();
        mImage.getPlanes()[0].getPixelStride();
        int rowStrideU = mImage.getPlanes()[1].getRowStride();
        int pixelStrideU = mImage.getPlanes()[1].getPixelStride();

        YuvPic yuvPic = new YuvPic();
        // y数据
        yuvPic.pY = new byte[lengthY];
        bufferY.get(yuvPic.pY);
        // u数据
        yuvPic.pU = new byte[lengthU];
        bufferU.get(yuvPic.pU);
        // v数据
        yuvPic.pV = new byte[lengthV];
        bufferV.get(yuvPic.pV);

        yuvPic.height = imageHeight;
        yuvPic.width = imageWidth;
        // bufferSize is the luma pixel count; 1280 by 720 gives 921600.
        yuvPic.bufferSize = imageWidth * imageHeight;
        // stride
        yuvPic.uUVStride = (short) (rowStrideU / pixelStrideU);
        yuvPic.uYStride = (short) rowStrideY;
        if (listener != null) {
            // For codec output the image timestamp is in nanoseconds, the queued presentation time
            // times 1000, so dividing by 1000 gives back the frame's own timestamp.
            listener.decode(yuvPic, mImage.getTimestamp() / 1000L);
        }
    }

    /**
     * If no input buffer frees up within DEFAULT_TIMEOUT_US the frame is dropped, but ready output
     * is still drained. Any exception, including one from a null mCodec or a frame larger than the
     * input buffer, is printed and the frame is lost.
     */
    public void decode(AVFrames frames) {
        try {
            int inputIndex = mCodec.dequeueInputBuffer(DEFAULT_TIMEOUT_US);
            if (inputIndex >= 0) {
                ByteBuffer byteBuffer = mCodec.getInputBuffer(inputIndex);
                if (byteBuffer != null) {
                    byteBuffer.clear();
                    byte[] data = frames.getData();
                    byteBuffer.put(data, 0, data.length);
                    // Queued with flags 0 and the frame timestamp as the presentation time in
                    // microseconds.
                    mCodec.queueInputBuffer(inputIndex, 0, data.length, frames.getTimestamp(), 0);
                }
            }
            int outputIndex = mCodec.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT_US);
            // Only non-negative indexes are buffers; try-again and format-change codes end the
            // loop, and output that is not ready yet is collected on a later decode call.
            while (outputIndex >= 0) {
                Image image = mCodec.getOutputImage(outputIndex);
                if (image != null) {
                    getYuvImge(image);
                }
                // render is false because there is no surface; the image has already been copied,
                // so the buffer goes back to the codec.
                mCodec.releaseOutputBuffer(outputIndex, false);
                outputIndex = mCodec.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT_US);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the Google software decoders: HEVC for codec 13, AVC otherwise; a device without the
     * named one gets its own decoder of that type. An IOException leaves mCodec null.
     */
    public void initCodec() {
        try {
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
            String codecName = "OMX.google.h264.decoder";
            if (mediatype == 13) {
                mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
                codecName = "OMX.google.hevc.decoder";
            }
            try {
                mCodec = MediaCodec.createByCodecName(codecName);
            } catch (IOException | IllegalArgumentException e) {
                codecName = mimeType;
                mCodec = MediaCodec.createDecoderByType(mimeType);
            }
            TGLog.i(TAG, "mediatype " + mimeType + " codecName " + codecName);
            // The format carries only the MIME type and size, and the codec is configured without
            // a surface, so output is read through getOutputImage.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
            mCodec.configure(mediaFormat, null, null, 0);
            mCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the codec was never created or has already been released.
     */
    public void release() {
        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setListener(YuvDecoderListener listener) {
        this.listener = listener;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public interface YuvDecoderListener {
        void decode(YuvPic pic, long timpstamp);
    }
}

package com.brirolin.core.video;

import com.ecomer.mp4.Mp4Writer;
import com.tg.data.media.G711Code;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recording at a size of its own: each YUV picture is scaled to the recording's size, encoded as H.264 by jcodec's
 * encoder and written, with the PCM audio kept as G.711A, into an MP4 through the MP4 writer.
 */
public class Mp4Core {
    /**
     * Keyed by the writer's handle; a concurrent map, so files can be opened, written and ended on
     * different threads.
     */
    private static final Map<Long, ScaleWriter> WRITERS = new ConcurrentHashMap<>();

    /** The encoder and writer are plain Java: nothing to load. */
    public static void init() {
    }

    /** Opens path for pictures of width x height; the handle, or 0 when the file cannot be written. */
    public static long scaleBegin(String path, int width, int height) {
        long handle = Mp4Writer.writeBegin(path);
        // A failed open (0) gets no entry, so video for it is dropped.
        if (handle != 0) {
            WRITERS.put(handle, new ScaleWriter(width, height));
        }
        return handle;
    }

    public static void scaleWriteVideo(long handle, YuvPic pic, long timestamp) {
        ScaleWriter writer = WRITERS.get(handle);
        // A picture for an unknown or ended handle is dropped.
        if (writer != null) {
            writer.write(handle, pic, timestamp);
        }
    }

    /** 16-bit little-endian PCM; returns 0, or -1 when it was not written. */
    public static int scaleWriteAudio(long handle, byte[] pcm, long timestamp) {
        // G.711A takes one byte per sample: 320 PCM bytes become 160.
        return Mp4Writer.writeAudio(handle, G711Code.G711aEncoder(pcm), timestamp);
    }

    public static void scaleEnd(long handle) {
        // Removed before closing, so no new picture starts on a file being closed.
        WRITERS.remove(handle);
        Mp4Writer.writeEnd(handle);
    }

    private static class ScaleWriter {
        final int width;
        final int height;
        final H264Encoder encoder = H264Encoder.createH264Encoder();
        /** jcodec codes whole 16x16 blocks: the picture is cropped to the recording's size. */
        final Picture picture;
        final ByteBuffer out;

        ScaleWriter(int width, int height) {
            this.width = width;
            this.height = height;
            // Rounded up to whole 16-pixel blocks: 1920x1080 is coded as 1920x1088 and cropped
            // back to 1080.
            picture = Picture.createCropped((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J,
                    new Rect(0, 0, width, height));
            // Room for twice the coded picture's luma: 1920x1088 gives 4177920 bytes.
            out = ByteBuffer.allocate(picture.getWidth() * picture.getHeight() * 2);
        }

        /**
         * Synchronized because the encoder, picture and buffer are shared by every write to this
         * file.
         */
        synchronized void write(long handle, YuvPic pic, long timestamp) {
            // Chroma rounds up: a width of 1279 has 640 chroma columns.
            int chromaWidth = (pic.width + 1) / 2;
            int chromaHeight = (pic.height + 1) / 2;
            // a chroma plane that holds more than its samples interleaves U and V
            int pixelStride = pic.pU.length > pic.uUVStride * chromaHeight ? 2 : 1;
            scale(pic.pY, pic.uYStride, 1, pic.width, pic.height, picture.getPlaneData(0), picture.getPlaneWidth(0),
                    width, height);
            scale(pic.pU, pic.uUVStride * pixelStride, pixelStride, chromaWidth, chromaHeight, picture.getPlaneData(1),
                    picture.getPlaneWidth(1), (width + 1) / 2, (height + 1) / 2);
            scale(pic.pV, pic.uUVStride * pixelStride, pixelStride, chromaWidth, chromaHeight, picture.getPlaneData(2),
                    picture.getPlaneWidth(2), (width + 1) / 2, (height + 1) / 2);
            // The buffer is reused, so it is cleared before each frame.
            out.clear();
            H264Encoder.EncodedFrame frame = encoder.encodeFrame(picture, out);
            byte[] data = new byte[frame.getData().remaining()];
            frame.getData().get(data);
            Mp4Writer.writeVideo(handle, 1, data, timestamp, frame.isKeyFrame());
        }

        /** Nearest sample: dw x dh samples into dst (row stride dstStride) from the sw x sh samples of src. */
        static void scale(byte[] src, int srcStride, int pixelStride, int sw, int sh, byte[] dst, int dstStride, int dw, int dh) {
            for (int y = 0; y < dh; y++) {
                // Nearest source row: from 720 rows to 360, row 10 reads source row 20.
                int row = (y * sh / dh) * srcStride;
                for (int x = 0; x < dw; x++) {
                    // jcodec keeps samples less 128
                    dst[y * dstStride + x] = (byte) ((src[row + (x * sw / dw) * pixelStride] & 0xFF) - 128);
                }
            }
        }
    }
}

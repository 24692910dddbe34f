package com.brirolin.core.ai;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 16-bit little-endian PCM as bytes and samples, and 8 kHz to and from 16 kHz.
 */
public class ResampleUtil {

    public static byte[] shortToBytes(short[] samples) {
        // Two bytes per sample, low byte first.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        return bytes.array();
    }

    public static short[] bytesToShorts(byte[] bytes) {
        // An odd trailing byte is dropped.
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /** Each sample, then the mean of it and the next (the last is repeated). */
    public static byte[] convert8kTo16k(byte[] pcm8k) {
        short[] in = bytesToShorts(pcm8k);
        short[] out = new short[in.length * 2];
        for (int i = 0; i < in.length; i++) {
            out[2 * i] = in[i];
            // The sum is taken in int, so it does not overflow before halving: 30000 and 30000
            // give 30000.
            out[2 * i + 1] = (short) ((in[i] + in[Math.min(i + 1, in.length - 1)]) / 2);
        }
        return shortToBytes(out);
    }

    /** Every other sample. */
    public static short[] convert16kTo8k(short[] pcm16k) {
        // An odd last sample is dropped, so 5 samples give 2.
        short[] out = new short[pcm16k.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = pcm16k[2 * i];
        }
        return out;
    }
}

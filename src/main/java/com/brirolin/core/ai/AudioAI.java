/*
 * Runs 8 kHz 16-bit audio through the native BrirolinAi library in fixed 256-byte blocks. initAi
 * must succeed first, and until it does chunkAudio returns its input unchanged. Each chunkAudio
 * call passes the samples through ResampleUtil to 16 kHz bytes and puts any bytes left over from
 * the previous call in front of them. It then processes every whole block with the native chunk,
 * keeps the tail in the static bufferData for the next call, and converts the result back to 8 kHz
 * shorts.
 */
package com.brirolin.core.ai;

import com.brirolin.base.toolkit.GlobalApplicationContext;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioAI {
    private static final String TAG = "AudioAI";
    private static boolean isInitOk = false;
    private static byte[] bufferData = new byte[0];
    static {
        System.loadLibrary("BrirolinAi");
    }

    public static void initAi() {
        try {
            init(AssetsUtil.copyAssetFolderToCache(GlobalApplicationContext.application(), "models"));
            isInitOk = true;
            // Clears any tail carried from an earlier session so it is not put in front of new
            // audio.
            bufferData = new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public static short[] chunkAudio(short[] shorts) {
        if (!isInitOk) {
            return shorts;
        }
        byte[] input8kBytes = ResampleUtil.shortToBytes(shorts);
        byte[] input16k;
        input16k = ResampleUtil.convert8kTo16k(input8kBytes);
        int length = input16k.length;
        ByteBuffer buffer = ByteBuffer.allocate(length  + bufferData.length);
        if (bufferData.length != 0) {
            buffer.put(bufferData);
        }
        buffer.put(input16k);
        // 整步
        int count = buffer.capacity() / 256;
        // 余数
        int remainder = buffer.capacity() % 256;

        // For example, 100 carried bytes plus 600 new bytes give 700: two blocks (512 bytes) are
        // processed and 188 bytes are carried into the next call.
        ByteBuffer outBuffer = ByteBuffer.allocate(256 * count);

        byte[] inputBytes = buffer.array();
        for (int i = 0; i < count; i++) {
            byte[] input = new byte[256];
            byte[] output = new byte[256];
            System.arraycopy(inputBytes, i * 256, input, 0, input.length);
            chunk(input, output, input.length, 2);
            outBuffer.put(output);
        }


        // 不为0，最后一次再处理
        byte[] buf = new byte[remainder];
        bufferData = buf;
        if (remainder > 0) {
            System.arraycopy(inputBytes, 256 * count, buf, 0, remainder);
        }
        short[] outShorts = ResampleUtil.bytesToShorts(outBuffer.array());
        return ResampleUtil.convert16kTo8k(outShorts);
    }

    private static native int init(String path);

    private static native int chunk(byte[] audioIn, byte[] audioOut, int size, int sampleRateType);

}

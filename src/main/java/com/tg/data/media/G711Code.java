package com.tg.data.media;

/**
 * ITU-T G.711 A-law: one byte per sample to and from 16-bit linear PCM.
 */
public class G711Code {
    private static final int SIGN_BIT = 0x80;
    private static final int QUANT_MASK = 0x0F;
    private static final int SEG_SHIFT = 4;
    private static final int SEG_MASK = 0x70;
    /** The largest 13-bit magnitude of each segment. */
    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /** Decodes len A-law bytes of alaw into pcmOut. */
    public static void G711aDecoder(short[] pcmOut, byte[] alaw, int len) {
        for (int i = 0; i < len; i++) {
            int a = (alaw[i] & 0xFF) ^ 0x55;
            int t = (a & QUANT_MASK) << 4;
            int seg = (a & SEG_MASK) >> SEG_SHIFT;
            if (seg == 0) {
                t += 8;
            } else {
                t = (t + 0x108) << (seg - 1);
            }
            pcmOut[i] = (short) ((a & SIGN_BIT) != 0 ? t : -t);
        }
    }

    /** Encodes 16-bit little-endian PCM, one A-law byte per sample. */
    public static byte[] G711aEncoder(byte[] pcm) {
        byte[] alaw = new byte[pcm.length / 2];
        for (int i = 0; i < alaw.length; i++) {
            int value = (short) ((pcm[2 * i] & 0xFF) | pcm[2 * i + 1] << 8) >> 3;
            int mask = 0xD5;
            if (value < 0) {
                mask = 0x55;
                value = -value - 1;
            }
            int seg = 0;
            while (seg < SEG_END.length && value > SEG_END[seg]) {
                seg++;
            }
            int a;
            if (seg >= SEG_END.length) {
                a = 0x7F;
            } else {
                a = (seg << SEG_SHIFT) | ((seg < 2 ? value >> 1 : value >> seg) & QUANT_MASK);
            }
            alaw[i] = (byte) (a ^ mask);
        }
        return alaw;
    }
}

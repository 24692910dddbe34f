/*
 * Converts between byte arrays and 16- or 32-bit integers in either byte order by masking each
 * byte to 0–255 and shifting it into place. There must be 2 or 4 bytes from off, or the array
 * access throws.
 */
package com.tg.appcommon.android;

/**
 * Byte order helpers for the device protocols.
 */
public class Packet {

    public static int byteArrayToInt_Little(byte[] b) {
        return byteArrayToInt_Little(b, 0);
    }

    public static int byteArrayToInt_Little(byte[] b, int off) {
        // For example, bytes 01 00 00 00 give 1. The & 0xff stops a byte such as 0xFF from
        // sign-extending into the higher bits.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    public static short byteArrayToShort_Little(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8);
    }

    public static int byteArrayToInt_Big(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }

    public static short byteArrayToShort_Big(byte[] b, int off) {
        return (short) ((b[off] & 0xff) << 8 | (b[off + 1] & 0xff));
    }

    /**
     * The low byte is written first, and each cast keeps only the lowest 8 bits of its shift.
     */
    public static byte[] intToByteArray_Little(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public static byte[] shortToByteArray_Little(short v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }
}

package com.appbase.custom.base;

/**
 * Headers of the device's media formats.
 */
public class InfoHelper {

    /** The 16-byte header before each record of a cloud-recording chunk. */
    public static class McFrameHeader {
        /**
         * These fields are plain public values; nothing here fills, checks or bounds them.
         */
        public int mediaType;
        public short keyFrame;
        public int length;
        public int timestamp;
        /** 1: the payload is DES-encrypted. */
        public int encodeType;
    }
}

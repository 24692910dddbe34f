package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * IOCTRL types (TUTK-style numbers; the password check is this device's own) and the media frame header.
 */
public class AVIOCTRLDEFs {
    /** Body of the live, audio and speaker commands: [channel i32][stream codec i32]. */
    public static final int IOTYPE_USER_IPCAM_START = 0x01FF;
    public static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
    public static final int IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0350;
    public static final int IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x0351;
    /** Body: the day, "yyyy-MM-dd". Reply: [count i32] then [start i64][end i64] (epoch ms) per recording. */
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
    /** Body: [channel i32][command i32][time i64 epoch ms][fee i32]. Reply: [command i32][result i32], 0 ok. */
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;
    /** Body: the password (UTF-8). Reply: [result i32], 0 when it matches. */
    public static final int IOTYPE_USER_IPCAM_CHECK_PASSWORD_REQ = 0x0810;
    public static final int IOTYPE_USER_IPCAM_CHECK_PASSWORD_RESP = 0x0811;

    public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
    public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
    public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;

    /** The 16-byte header before each media frame, little-endian. */
    public static class SFrameInfo {
        /** codec i16 @0, flags @2, camera index @3, online number @4, length i32 @8, timestamp i32 @12. */
        public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int length, int timestamp) {
            return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort(codecId).put(flags).put(camIndex)
                    .put(onlineNum).put(new byte[3]).putInt(length).putInt(timestamp).array();
        }
    }
}

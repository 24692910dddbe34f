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
    /**
     * The reply takes 4 + 16 × count bytes: 3 recordings give 52 bytes.
     */
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
    /** Body: [channel i32][command i32][time i64 epoch ms][fee i32]. Reply: [command i32][result i32], 0 ok. */
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
    /**
     * Camera passes a reply to playbackControl only when its command is START and its result is 0.
     * Every other reply goes to the listeners.
     */
    public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;
    /** Body: the password (UTF-8). Reply: [result i32], 0 when it matches. */
    public static final int IOTYPE_USER_IPCAM_CHECK_PASSWORD_REQ = 0x0810;
    /**
     * Camera handles this reply itself and never passes it to the listeners.
     */
    public static final int IOTYPE_USER_IPCAM_CHECK_PASSWORD_RESP = 0x0811;

    /** Body: [channel i32][enabled i16][reserved i16][sensitivity i32]. Reply: [result i32], 0 ok. */
    public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 0x0324;
    public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP = 0x0325;
    /** Body: [channel i32]. Reply: [channel i32][enabled i16][reserved i16][sensitivity i32]. */
    public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 0x0326;
    public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP = 0x0327;
    /** Body: [channel i32]. Reply: [channel i32][GMT offset in minutes i32][time zone id, UTF-8]. */
    public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ = 0x03A0;
    public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP = 0x03A1;
    /**
     * The device's settings of one value. A GET takes [channel i32] and replies [channel i32][value i32]; its SET
     * (GET + 2) takes [channel i32][value i32] and replies [result i32], 0 ok. Switches are 1 on, 0 off.
     */
    public static final int IOTYPE_USER_IPCAM_GET_DEVICE_SWITCH_REQ = 0x0500;
    public static final int IOTYPE_USER_IPCAM_GET_DEVICE_SWITCH_RESP = 0x0501;
    /**
     * Replies are always the request + 1, as in 0x0502 and 0x0503.
     */
    public static final int IOTYPE_USER_IPCAM_SET_DEVICE_SWITCH_REQ = 0x0502;
    public static final int IOTYPE_USER_IPCAM_SET_DEVICE_SWITCH_RESP = 0x0503;
    public static final int IOTYPE_USER_IPCAM_GET_AUTO_TRACKING_REQ = 0x0504;
    public static final int IOTYPE_USER_IPCAM_GET_AUTO_TRACKING_RESP = 0x0505;
    public static final int IOTYPE_USER_IPCAM_SET_AUTO_TRACKING_REQ = 0x0506;
    public static final int IOTYPE_USER_IPCAM_SET_AUTO_TRACKING_RESP = 0x0507;
    public static final int IOTYPE_USER_IPCAM_GET_HUMAN_BODY_REQ = 0x0508;
    public static final int IOTYPE_USER_IPCAM_GET_HUMAN_BODY_RESP = 0x0509;
    public static final int IOTYPE_USER_IPCAM_SET_HUMAN_BODY_REQ = 0x050A;
    public static final int IOTYPE_USER_IPCAM_SET_HUMAN_BODY_RESP = 0x050B;
    public static final int IOTYPE_USER_IPCAM_GET_ALARM_BUZZER_REQ = 0x050C;
    public static final int IOTYPE_USER_IPCAM_GET_ALARM_BUZZER_RESP = 0x050D;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_BUZZER_REQ = 0x050E;
    public static final int IOTYPE_USER_IPCAM_SET_ALARM_BUZZER_RESP = 0x050F;
    public static final int IOTYPE_USER_IPCAM_GET_MIC_REQ = 0x0510;
    public static final int IOTYPE_USER_IPCAM_GET_MIC_RESP = 0x0511;
    /** Value: how many preset points the device keeps (0: none). */
    public static final int IOTYPE_USER_IPCAM_GET_PRESET_ABILITY_REQ = 0x0512;
    public static final int IOTYPE_USER_IPCAM_GET_PRESET_ABILITY_RESP = 0x0513;
    /** Value: the preset point the device returns to when idle (-1: none). */
    public static final int IOTYPE_USER_IPCAM_GET_WATCH_POINT_REQ = 0x0514;
    public static final int IOTYPE_USER_IPCAM_GET_WATCH_POINT_RESP = 0x0515;
    /** Body: [channel i32]. Reply: the abilities, a JSON object of texts keyed by ability (UTF-8). */
    public static final int IOTYPE_USER_IPCAM_GET_ABILITY_REQ = 0x0516;
    public static final int IOTYPE_USER_IPCAM_GET_ABILITY_RESP = 0x0517;

    /**
     * These names don't start with IOTYPE_, so getCmdInfo never returns them. They fill the
     * command field of RECORD_PLAYCONTROL.
     */
    public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
    public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
    /** Plays at the speed (times real time) that the time field gives. */
    public static final int AVIOCTRL_RECORD_PLAY_FORWARD = 0x04;
    public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;

    /** The 16-byte header before each media frame, little-endian. */
    public static class SFrameInfo {
        /** codec i16 @0, flags @2, camera index @3, online number @4, length i32 @8, timestamp i32 @12. */
        public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int length, int timestamp) {
            // The header is 2 + 1 + 1 + 1 bytes, then 3 zero bytes that put length at offset 8,
            // then 4 + 4. A length of 1000 is written as E8 03 00 00.
            return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort(codecId).put(flags).put(camIndex)
                    .put(onlineNum).put(new byte[3]).putInt(length).putInt(timestamp).array();
        }
    }
}

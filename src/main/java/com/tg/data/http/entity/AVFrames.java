package com.tg.data.http.entity;

/**
 * One audio or video frame as the device or the cloud delivers it. Media codec ids: 78 H.264, 79 MJPEG, 80 H.265,
 * 10 IJPG and 12 MJPEG (cloud), 134 AAC, 138 G.711A.
 */
public class AVFrames {
    public static final int MEDIA_CODEC_AAC = 134;
    public static final int AUDIO_FLAGS_16K = 10;

    private int flags;
    private byte[] data;
    private long timestamp;
    /** The time used to sync audio with video, in ms; the frame's timestamp unless set. */
    private long times;
    private int mediaCodec;
    private int subType;
    private int sortNo;
    private boolean playback;
    public long starterUtcTimestamp;

    public AVFrames(int flags, byte[] data, long timestamp) {
        this.flags = flags;
        this.data = data;
        this.timestamp = timestamp;
        this.times = timestamp;
    }

    public boolean isVideoMediaFormat() {
        return mediaCodec == 78 || mediaCodec == 79 || mediaCodec == 80 || mediaCodec == 10 || mediaCodec == 12;
    }

    public boolean isAudioAac() {
        return mediaCodec == MEDIA_CODEC_AAC;
    }

    /** The audio sample rate that the flags give: 16 kHz for flags 10, else 8 kHz. */
    public int getAudioSample() {
        return flags == AUDIO_FLAGS_16K ? 16000 : 8000;
    }

    public int getFlags() { return flags; }

    public void setFlags(int flags) { this.flags = flags; }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public long getTimes() { return times; }

    public void setTimes(long times) { this.times = times; }

    public int getMediaCodec() { return mediaCodec; }

    public void setMediaCodec(int mediaCodec) { this.mediaCodec = mediaCodec; }

    public int getSubType() { return subType; }

    public void setSubType(int subType) { this.subType = subType; }

    public int getSortNo() { return sortNo; }

    public void setSortNo(int sortNo) { this.sortNo = sortNo; }

    public boolean isPlayback() { return playback; }

    public void setPlayback(boolean playback) { this.playback = playback; }
}

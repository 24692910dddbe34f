package com.tg.data.media;

/**
 * Receives the PCM that the microphone captured (16-bit little-endian).
 */
public interface OnICameraRecordListener {
    void onRecordData(byte[] pcm);
}

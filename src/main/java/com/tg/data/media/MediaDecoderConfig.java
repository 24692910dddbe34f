package com.tg.data.media;

/**
 * Decoder settings: whether video decodes with the software decoders instead of the device's own.
 */
public class MediaDecoderConfig {
    private static final MediaDecoderConfig INSTANCE = new MediaDecoderConfig();

    private volatile boolean useSoftDecoder;

    public static MediaDecoderConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseSoftDecoder() {
        return useSoftDecoder;
    }

    public void setUseSoftDecoder(boolean useSoftDecoder) {
        this.useSoftDecoder = useSoftDecoder;
    }
}

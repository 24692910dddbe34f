package com.tg.data.media;

/**
 * Told when CloudDecodeThread has no chunk left to parse.
 */
public interface OnCloudDecodeEmptyListener {
    void onCloudDecodeEmpty();
}

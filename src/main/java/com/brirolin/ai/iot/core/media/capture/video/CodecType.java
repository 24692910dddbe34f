package com.brirolin.ai.iot.core.media.capture.video;

/**
 * The video codec of a device's picture.
 */
public enum CodecType {
    /**
     * AVC is H.264 video, and MJPEG sends each frame as a JPEG image.
     */
    AVC, MJPEG
}

package com.brirolin.core.buffering;

/** How the player buffers video: not at all, adapting the depth itself, or to a fixed threshold. */
public enum BufferMode {
    /**
     * AUTO is the default in VideoBufferingConfigure.
     */
    OFF, AUTO, FIXED
}

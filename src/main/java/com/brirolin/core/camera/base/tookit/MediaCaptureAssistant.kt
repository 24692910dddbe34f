package com.brirolin.core.camera.base.tookit

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Captures the media that reaches the player, for the debugging console, while enabled.
 */
object MediaCaptureAssistant {
    @Volatile
    var enabled: Boolean = false

    /**
     * Frames stay here until drainReceivedAudio takes them, oldest first.
     */
    private val receivedAudio = ConcurrentLinkedQueue<ShortArray>()

    /** Keeps a copy of the PCM the player received. */
    fun enqueueReceivedAudio(pcm: ShortArray) {
        if (enabled) {
            // A copy, so later writes to the caller's array do not change what is kept.
            receivedAudio.add(pcm.copyOf())
        }
    }

    /** Takes the PCM kept so far. */
    fun drainReceivedAudio(): List<ShortArray> = generateSequence { receivedAudio.poll() }.toList()
}

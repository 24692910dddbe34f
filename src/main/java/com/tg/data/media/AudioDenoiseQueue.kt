/*
 * Buffers 16-bit samples and denoises them through AudioDenoise in fixed-size frames, holding back
 * any partial frame until later input completes it; processBuffer appends input, drains whole
 * frames via read, and denoises each frame into the returned array.
 */
package com.tg.data.media

import com.brirolin.core.voice.AudioDenoise

class AudioDenoiseQueue(sampleRate: Int = 8000) {
    private val buffer: MutableList<Short> = mutableListOf()
    // Samples per 16 ms frame
    private var BUFFER_SIZE = (sampleRate / 1000) * 16
    private val lock = Any()

    private var audioDenoise: AudioDenoise? = AudioDenoise(BUFFER_SIZE)

    @Synchronized
    fun clear() {
        buffer.clear()
    }

    @Synchronized
    fun destroy() {
        buffer.clear()
        audioDenoise?.destroy()
        audioDenoise = null
    }

    @Synchronized
    fun processBuffer(inputData: ShortArray): ShortArray? {
        if (inputData.isEmpty()) return null
        synchronized(lock) {
            buffer.addAll(inputData.toMutableList())
        }
        val localData = read()
        // With no complete frame, read returns null, so cuts is 0 and an empty array is returned.
        val cuts = (localData?.size ?: 0) / BUFFER_SIZE * BUFFER_SIZE
        val result = ShortArray(cuts)
        // Denoise frame by frame
        for (i in 0 until cuts step BUFFER_SIZE) {
            val input = localData?.copyOfRange(i, i + BUFFER_SIZE)
            val output = ShortArray(BUFFER_SIZE)
            // After destroy the denoiser is null, so each output frame stays all zeros.
            audioDenoise?.process(input, output)
            System.arraycopy(output, 0, result, i, BUFFER_SIZE)
        }
        return result
    }

    // Takes all complete frames from the buffer; the remainder stays queued
    fun read(): ShortArray? {
        synchronized(lock) {
            // Rounds down to whole frames: 300 queued samples with 128-sample frames gives 256,
            // leaving 44 queued.
            val count = (buffer.size / BUFFER_SIZE * BUFFER_SIZE)
            if (count <= 0) return null
            val sampleArray = buffer.take(count).toShortArray()
            buffer.subList(0, count).clear()
            return sampleArray
        }
    }
}

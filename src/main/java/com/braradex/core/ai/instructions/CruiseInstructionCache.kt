package com.braradex.core.ai.instructions

import java.util.concurrent.ConcurrentHashMap

/** The cruise instructions read from each device, kept by device id until its connection is dropped. */
object CruiseInstructionCache {
    private val cache = ConcurrentHashMap<String, Any>()

    /**
     * An unknown id is a no-op.
     */
    fun remove(deviceId: String) {
        cache.remove(deviceId)
    }
}

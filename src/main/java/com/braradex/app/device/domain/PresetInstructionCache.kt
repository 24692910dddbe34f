package com.braradex.app.device.domain

import java.util.concurrent.ConcurrentHashMap

/** The preset-point instructions read from each device, kept by device id until its connection is dropped. */
object PresetInstructionCache {
    private val cache = ConcurrentHashMap<String, Any>()

    /**
     * Removing an id that is not cached does nothing.
     */
    fun remove(deviceId: String) {
        cache.remove(deviceId)
    }
}

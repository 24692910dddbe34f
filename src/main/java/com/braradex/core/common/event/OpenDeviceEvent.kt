package com.braradex.core.common.event

/**
 * Asks the device list to open this device's player.
 */
data class OpenDeviceEvent(val deviceId: String?)

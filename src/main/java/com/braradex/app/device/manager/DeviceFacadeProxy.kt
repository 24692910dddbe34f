package com.braradex.app.device.manager

import com.brirolin.core.device.facade.DeviceFacade

/** The device session of a screen: the facade that its player and instructions use. */
class DeviceFacadeProxy(val deviceId: String) {
    /**
     * Each proxy builds its own facade for deviceId as soon as it is created.
     */
    val deviceFacade = DeviceFacade(deviceId)

    fun disconnect() = deviceFacade.disconnect()
}

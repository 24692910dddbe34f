package com.braradex.app.device.activity.play.fragment

import com.brirolin.core.device.facade.DeviceFacade

/** The screen that plays a device: it runs block with the device's facade, if it has one. */
interface ICameraPlayView {
    /**
     * block may not run at all when there is no facade.
     */
    fun withDeviceFacade(block: (DeviceFacade) -> Unit)
}

package com.braradex.app.device.manager

import com.brirolin.module.camera.hub.CameraHub
import javax.inject.Inject
import javax.inject.Singleton

/** The device connections of the whole app. */
@Singleton
class DeviceGlobalManager @Inject constructor() {

    /** Disconnects and drops every device camera (at logout and before the device list is loaded anew). */
    fun clear() {
        // CameraHub is one shared instance, so the cameras of every screen go at once.
        CameraHub.getInstance().removeAll()
    }
}

package com.braradex.app.device.event

/** Back on the home page after adding a device: the device list reloads. */
class AddBackHomePageEvent

/** A device was shared with the user or a share changed: the device list reloads. */
class ShareNotifyDeviceEvent

/** The device left the user's list (unbound, or a share quit). */
data class UnbindDeviceEvent(val deviceId: String)

/** A device was renamed: the device list reloads. */
class UpdateDeviceName

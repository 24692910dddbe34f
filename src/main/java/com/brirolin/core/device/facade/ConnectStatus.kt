package com.brirolin.core.device.facade

/** A change of the device connection. */
data class ConnectStatus(val status: Status)

enum class Status {
    /**
     * DeviceFacade's listener maps the camera's connection states to these values.
     */
    CONNECTING,
    SUCCESS,
    /** The connect failed: unreachable, wrong password, too many sessions, or the cloud does not know the device. */
    FAILED,
    DISCONNECTED,
    /** The device closed the session. */
    DISCONNECTED_BY_DEVICE,
}

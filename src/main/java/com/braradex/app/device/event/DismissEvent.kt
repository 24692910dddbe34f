package com.braradex.app.device.event

/**
 * Receivers compare cls with their own class to decide whether they should close.
 */
data class DismissEvent(
    val cls: Class<*> //需要关闭的dialog class
)

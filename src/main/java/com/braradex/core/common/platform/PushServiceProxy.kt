package com.braradex.core.common.platform

/**
 * Starts the push channel; success is called once it is up.
 */
interface PushServiceProxy {
    /**
     * success may be null when the caller needs no notice.
     */
    fun initCloudChannel(success: (() -> Unit)?)
}

package com.braradex.app.device.view.player.render

import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.live.DeviceLiveMediaSource

/** The live video of the device (DeviceLiveMediaSource); live plays at one speed and cannot pause. */
class LivePlayerRender : SourcePlayerRender<DeviceLiveMediaSource>() {

    override fun getMode(): String = "MODE_LIVE"

    override fun initRender() {
        mediaSource = DeviceLiveMediaSource(getFacade())
        setMediaRender(DeviceMediaRender(getContext(), mediaSource))
    }

    /**
     * Empty: live has a single speed and cannot pause, so these calls change nothing.
     */
    override fun setSpeed(speed: Speed) {
    }

    override fun pause() {
    }

    override fun resume() {
    }
}

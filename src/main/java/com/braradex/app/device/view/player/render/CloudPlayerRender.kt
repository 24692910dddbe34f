/*
 * Creates a cloud-storage source for the facade's deviceId and a DeviceMediaRender over it. Each
 * timestamp update from the render is stored in position, and resume seeks the source there and
 * resets the render. Start and stop come from SourcePlayerRender.
 */
package com.braradex.app.device.view.player.render

import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource

/** The device's cloud recordings (CloudStorageMediaSource); resume goes on from where pause stopped. */
class CloudPlayerRender : SourcePlayerRender<CloudStorageMediaSource>() {

    /**
     * Stays 0 until the first timestamp update, so a resume before any playback seeks to 0.
     */
    private var position = 0L

    override fun getMode(): String = "MODE_CLOUD"

    override fun initRender() {
        mediaSource = CloudStorageMediaSource(getContext(), getFacade().deviceId)
        setMediaRender(DeviceMediaRender(getContext(), mediaSource))
        getMediaRender().setOnTimestampUpdate { position = it }
    }

    override fun setSpeed(speed: Speed) {
        mediaSource.setSpeed(speed)
    }

    override fun pause() {
        mediaSource.pause()
        getMediaRender().pause()
    }

    override fun resume() {
        mediaSource.seek(position)
        getMediaRender().reset()
    }
}

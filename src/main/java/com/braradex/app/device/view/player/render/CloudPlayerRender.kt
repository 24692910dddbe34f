package com.braradex.app.device.view.player.render

import android.view.ViewGroup
import com.braradex.app.device.view.player.VideoPlayerRender
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource

/** The device's cloud recordings (CloudStorageMediaSource); resume goes on from where pause stopped. */
class CloudPlayerRender : VideoPlayerRender() {

    private lateinit var mediaSource: CloudStorageMediaSource
    private var position = 0L

    override fun getMode(): String = "MODE_CLOUD"

    override fun initRender() {
        mediaSource = CloudStorageMediaSource(getContext(), getFacade().deviceId)
        setMediaRender(DeviceMediaRender(getContext(), mediaSource))
        getMediaRender().setOnTimestampUpdate { position = it }
    }

    override fun start(enableAudio: Boolean) {
        if (isStarted().compareAndSet(false, true)) {
            getMediaRender().attach(getPlayerContainerView().getView() as ViewGroup, createCenterLayoutParams())
            getMediaRender().enableVideoRender(true)
            getMediaRender().enableAudioRender(enableAudio)
            mediaSource.enableVideoProduce(true)
            mediaSource.enableAudioProduce(enableAudio)
        }
    }

    override fun stop() {
        if (isStarted().compareAndSet(true, false)) {
            mediaSource.enableProduce(false)
            getMediaRender().enableVideoRender(false)
            getMediaRender().enableAudioRender(false)
            getMediaRender().detach()
        }
    }

    override fun setCameraIndex(index: Int) {
    }

    override fun switchAudio(enable: Boolean) {
        getMediaRender().enableAudioRender(enable)
        mediaSource.enableAudioProduce(enable)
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

    override fun isPlaying() = mediaSource.isProducingEnabled

    override fun isVideoProduceEnabled() = mediaSource.isVideoProduceEnabled()

    override fun isAudioProduceEnabled() = mediaSource.isAudioProduceEnabled()
}

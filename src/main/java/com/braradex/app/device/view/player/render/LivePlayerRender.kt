package com.braradex.app.device.view.player.render

import android.view.ViewGroup
import com.braradex.app.device.view.player.VideoPlayerRender
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.live.DeviceLiveMediaSource

/** The live video of the device (DeviceLiveMediaSource); live plays at one speed and cannot pause. */
class LivePlayerRender : VideoPlayerRender() {

    private lateinit var mediaSource: DeviceLiveMediaSource

    override fun getMode(): String = "MODE_LIVE"

    override fun initRender() {
        mediaSource = DeviceLiveMediaSource(getFacade())
        setMediaRender(DeviceMediaRender(getContext(), mediaSource))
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
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun isPlaying() = mediaSource.isProducingEnabled

    override fun isVideoProduceEnabled() = mediaSource.isVideoProduceEnabled()

    override fun isAudioProduceEnabled() = mediaSource.isAudioProduceEnabled()
}

/*
 * Plays media from device storage in card mode by pairing a DeviceStorageMediaSource with a
 * DeviceMediaRender attached to the player container. initRender must run before any other method,
 * because it builds the lateinit source that start, stop and the playback controls use. start and
 * stop flip the shared started flag with compareAndSet, so a repeated start or stop does nothing.
 * They switch the render and the source on and off in mirrored order.
 */
package com.braradex.app.device.view.player.render

import android.view.ViewGroup
import androidx.core.util.Consumer
import com.blankj.utilcode.util.LogUtils
import com.braradex.app.device.view.player.VideoPlayerRender
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.MediaFrame
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.local.DeviceStorageMediaSource

class CardPlayerRender : VideoPlayerRender() {

    private lateinit var mediaSource: DeviceStorageMediaSource

    override fun getMode(): String = "MODE_CARD"

    override fun initRender() {
        mediaSource = DeviceStorageMediaSource(getFacade())
        setMediaRender(DeviceMediaRender(getContext(), mediaSource))
        getMediaRender().observeFirstFrameRendered {

        }
    }

    override fun start(enableAudio: Boolean) {
        if (isStarted().compareAndSet(false, true)) {
            LogUtils.e("======== startCard ==========")
            // The render is attached and enabled before the source begins producing, so it is
            // ready for the first frames.
            getMediaRender().attach(getPlayerContainerView().getView() as ViewGroup, createCenterLayoutParams())
            getMediaRender().enableVideoRender(true)
            getMediaRender().enableAudioRender(enableAudio)
            // The frame observer is registered before production is switched on, and stop removes
            // it only after production is switched off.
            mediaSource.observeVideoFrame(onReceiveVideoFrame)
            mediaSource.enableVideoProduce(true)
            mediaSource.enableAudioProduce(enableAudio)
        }
    }

    override fun stop() {
        if (isStarted().compareAndSet(true, false)) {
            LogUtils.e("======== stopCard ==========")
            // Teardown runs in the reverse order of start: the source stops producing before the
            // render is disabled and detached.
            mediaSource.enableVideoProduce(false)
            mediaSource.enableAudioProduce(false)
            mediaSource.unObserveVideoFrame(onReceiveVideoFrame)
            getMediaRender().enableVideoRender(false)
            getMediaRender().enableAudioRender(false)
            getMediaRender().detach()
        }
    }

    override fun setCameraIndex(index: Int) {
    }

    /**
     * Changes audio on both render and source but leaves the started flag alone, so it acts on the
     * current session only.
     */
    override fun switchAudio(enable: Boolean) {
        getMediaRender().enableAudioRender(enable)
        mediaSource.enableAudioProduce(enable)
    }

    override fun setSpeed(speed: Speed) {
        mediaSource.setSpeed(speed)
    }

    override fun pause() {
        mediaSource.pause()
    }

    override fun resume() {
        mediaSource.resume()
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun isVideoProduceEnabled(): Boolean {
        return mediaSource.isVideoProduceEnabled()
    }

    override fun isAudioProduceEnabled(): Boolean {
        return mediaSource.isAudioProduceEnabled()
    }
    /**
     * The same instance is passed to observe and unObserve, so stop removes exactly the observer
     * that start added.
     */
    private val onReceiveVideoFrame = Consumer<MediaFrame> {

    }
}

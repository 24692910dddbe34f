package com.braradex.app.device.view.player

import android.view.View
import com.braradex.app.device.view.player.render.CardPlayerRender
import com.braradex.app.device.view.player.render.CloudPlayerRender
import com.braradex.app.device.view.player.render.LivePlayerRender
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.Speed

/**
 * The renders of a VideoPlayerView, one per mode, for the device createFacade gives; each call goes to the render of
 * the current mode, which is the first one created until switchModel picks another.
 */
class VideoPlayerRenderDelegate(private val container: IPlayerContainerView) {

    /** The view the renders show their video in. */
    interface IPlayerContainerView {
        fun getView(): View
    }

    /**
     * createFacade must be called before any create*Render, because add binds each render to this
     * facade.
     */
    private lateinit var facade: DeviceFacade
    private val renders = mutableMapOf<String, VideoPlayerRender>()
    var current: VideoPlayerRender? = null
        private set

    fun createFacade(facade: DeviceFacade) {
        this.facade = facade
    }

    fun createLivePlayerRender() = add(LivePlayerRender())

    fun createCloudPlayerRender() = add(CloudPlayerRender())

    fun createCardPlayerRender() = add(CardPlayerRender())

    private fun add(render: VideoPlayerRender) {
        render.bind(facade, container)
        // Keyed by getMode, so a second render of a mode replaces the first in the map; current
        // still holds the first one if it was current.
        renders[render.getMode()] = render
        if (current == null) current = render
    }

    /** Stops the current render and starts the one of mode. */
    fun switchModel(mode: String, enableAudio: Boolean) {
        // An unknown mode leaves the current render playing.
        val next = renders[mode] ?: return
        // Switching to the mode that is already current skips stop; for a SourcePlayerRender the
        // start guard then makes start do nothing.
        if (next !== current) current?.stop()
        current = next
        next.start(enableAudio)
    }

    fun start(enableAudio: Boolean) {
        current?.start(enableAudio)
    }

    fun pause() {
        current?.pause()
    }

    fun resume() {
        current?.resume()
    }

    fun stop() {
        current?.stop()
    }

    fun switchAudio(enable: Boolean) {
        current?.switchAudio(enable)
    }

    fun setSpeed(speed: Speed) {
        current?.setSpeed(speed)
    }

    fun setCameraIndex(index: Int) {
        current?.setCameraIndex(index)
    }

    /**
     * With no render yet, this reads as false.
     */
    fun isVideoProduceEnabled() = current?.isVideoProduceEnabled() == true

    fun isAudioProduceEnabled() = current?.isAudioProduceEnabled() == true
}

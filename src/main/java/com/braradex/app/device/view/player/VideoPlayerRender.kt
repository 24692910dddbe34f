/*
 * Base of the per-mode renders. bind stores the facade and container before calling initRender, so
 * getFacade and getContext work from initRender on. initRender must call setMediaRender before
 * getMediaRender is used. The started flag is reached through isStarted so that subclasses can
 * switch it atomically.
 */
package com.braradex.app.device.view.player

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.source.impl.Speed
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One mode of VideoPlayerView (live, cloud, card): a media source and the DeviceMediaRender that shows it in the
 * player's container. VideoPlayerRenderDelegate binds it to the device and the container, then calls initRender.
 */
abstract class VideoPlayerRender {
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if they are read before
     * bind or setMediaRender has set them.
     */
    private lateinit var facade: DeviceFacade
    private lateinit var container: VideoPlayerRenderDelegate.IPlayerContainerView
    private lateinit var mediaRender: DeviceMediaRender
    /**
     * Subclasses flip this with compareAndSet, so that a start or stop that repeats the current
     * state does nothing.
     */
    private val started = AtomicBoolean(false)

    internal fun bind(facade: DeviceFacade, container: VideoPlayerRenderDelegate.IPlayerContainerView) {
        this.facade = facade
        this.container = container
        initRender()
    }

    abstract fun getMode(): String
    abstract fun initRender()
    abstract fun start(enableAudio: Boolean)
    abstract fun stop()
    abstract fun setCameraIndex(index: Int)
    abstract fun switchAudio(enable: Boolean)
    abstract fun setSpeed(speed: Speed)
    abstract fun pause()
    abstract fun resume()
    abstract fun isPlaying(): Boolean
    abstract fun isVideoProduceEnabled(): Boolean
    abstract fun isAudioProduceEnabled(): Boolean

    fun getFacade(): DeviceFacade = facade

    /**
     * The context is taken from the container's view, so it exists only after bind.
     */
    fun getContext(): Context = container.getView().context

    fun setMediaRender(render: DeviceMediaRender) {
        mediaRender = render
    }

    fun getMediaRender(): DeviceMediaRender = mediaRender

    fun isStarted(): AtomicBoolean = started

    /**
     * The render's view fills the container and is centered in it.
     */
    fun createCenterLayoutParams(): ViewGroup.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)

    fun getPlayerContainerView(): VideoPlayerRenderDelegate.IPlayerContainerView = container
}

/*
 * Implements start, stop, audio and state queries for renders whose initRender sets both
 * mediaSource and the media render. The shared started flag lets start and stop act only on a real
 * change, so a repeated call does nothing.
 */
package com.braradex.app.device.view.player.render

import android.view.ViewGroup
import com.braradex.app.device.view.player.VideoPlayerRender
import com.brirolin.core.media.source.MediaSource

/** A render that plays one MediaSource: start attaches the render and turns the source on, stop does the reverse. */
abstract class SourcePlayerRender<S : MediaSource> : VideoPlayerRender() {

    protected lateinit var mediaSource: S

    override fun start(enableAudio: Boolean) {
        if (isStarted().compareAndSet(false, true)) {
            // The container's view must be a ViewGroup, or the cast throws. The render is attached
            // and enabled before the source is told to produce.
            getMediaRender().attach(getPlayerContainerView().getView() as ViewGroup, createCenterLayoutParams())
            getMediaRender().enableVideoRender(true)
            getMediaRender().enableAudioRender(enableAudio)
            mediaSource.enableVideoProduce(true)
            mediaSource.enableAudioProduce(enableAudio)
        }
    }

    override fun stop() {
        if (isStarted().compareAndSet(true, false)) {
            // This is the reverse order of start: the source stops producing first, and then the
            // render is switched off and detached.
            mediaSource.enableProduce(false)
            getMediaRender().enableVideoRender(false)
            getMediaRender().enableAudioRender(false)
            getMediaRender().detach()
        }
    }

    /**
     * None of these source renders act on a camera index.
     */
    override fun setCameraIndex(index: Int) {
    }

    override fun switchAudio(enable: Boolean) {
        getMediaRender().enableAudioRender(enable)
        mediaSource.enableAudioProduce(enable)
    }

    /**
     * This follows the source's producing flag, not the started flag.
     */
    override fun isPlaying() = mediaSource.isProducingEnabled

    override fun isVideoProduceEnabled() = mediaSource.isVideoProduceEnabled()

    override fun isAudioProduceEnabled() = mediaSource.isAudioProduceEnabled()
}

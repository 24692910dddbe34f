package com.brirolin.core.media.source

import androidx.core.util.Consumer
import com.brirolin.core.media.source.impl.Speed
import com.tg.data.http.entity.AVFrames
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A source of video and audio frames, which a DeviceMediaRender plays. Frames reach the observers on the source's
 * threads, and only while that kind of frame is produced; the source starts when video or audio is enabled and stops
 * when neither is.
 */
abstract class MediaSource {
    private val videoObservers = CopyOnWriteArrayList<Consumer<MediaFrame>>()
    private val audioObservers = CopyOnWriteArrayList<Consumer<MediaFrame>>()
    @Volatile
    private var videoProduce = false
    @Volatile
    private var audioProduce = false
    @Volatile
    private var speed = Speed.X1

    val isProducingEnabled: Boolean
        get() = videoProduce || audioProduce

    fun observeVideoFrame(observer: Consumer<MediaFrame>) {
        // addIfAbsent, so enabling a render twice does not deliver each frame twice.
        videoObservers.addIfAbsent(observer)
    }

    fun unObserveVideoFrame(observer: Consumer<MediaFrame>) {
        videoObservers.remove(observer)
    }

    fun observeAudioFrame(observer: Consumer<MediaFrame>) {
        audioObservers.addIfAbsent(observer)
    }

    fun unObserveAudioFrame(observer: Consumer<MediaFrame>) {
        audioObservers.remove(observer)
    }

    fun enableProduce(enable: Boolean) = produce(enable, enable)

    /**
     * Only video changes; audio keeps its current state.
     */
    fun enableVideoProduce(enable: Boolean) = produce(enable, audioProduce)

    fun enableAudioProduce(enable: Boolean) = produce(videoProduce, enable)

    fun isVideoProduceEnabled() = videoProduce

    fun isAudioProduceEnabled() = audioProduce

    @Synchronized
    private fun produce(video: Boolean, audio: Boolean) {
        val was = isProducingEnabled
        videoProduce = video
        audioProduce = audio
        // Called only on a transition, e.g. enabling audio while video already produces calls
        // nothing.
        if (was != isProducingEnabled) onProduceChanged(isProducingEnabled)
    }

    /** Recordings play speed times faster than real time. */
    open fun setSpeed(speed: Speed) {
        this.speed = speed
    }

    fun currentSpeed(): Speed? = speed

    /** Producing began (true) or ended (false). */
    protected abstract fun onProduceChanged(enabled: Boolean)

    protected fun emitVideo(frames: AVFrames) {
        // With producing off, frames are dropped even when observers exist.
        if (videoProduce) MediaFrame(frames).let { frame -> videoObservers.forEach { it.accept(frame) } }
    }

    protected fun emitAudio(frames: AVFrames) {
        if (audioProduce) MediaFrame(frames).let { frame -> audioObservers.forEach { it.accept(frame) } }
    }
}

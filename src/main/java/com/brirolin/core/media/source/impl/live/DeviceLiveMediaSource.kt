/*
 * Routes the camera's live frames to emitVideo and emitAudio through one listener, which it
 * installs on the camera in show and removes in hide. Playback frames are skipped, and the first
 * live frame after each enable calls the first-frame observer once. show runs when producing is
 * enabled and on every successful connect, but starts the camera only if it is connected and not
 * already streaming. A chosen resolution is kept, so a later show asks for it again. Both show and
 * hide are synchronized, so a connect callback and a produce change cannot interleave.
 */
package com.brirolin.core.media.source.impl.live

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.media.source.MediaSource
import com.brirolin.core.universal.instructions.BasicInstruction
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.app.camera.IOCtrlMsg
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraAVListener
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Live video and audio of a device: its camera streams them (Camera.startShow) while producing is enabled and the
 * device is connected, and again after a reconnect. The resolutions are the device's "resolutions" ability (labels,
 * comma-separated, numbered from 0 in that order); switching asks for that stream number in the live START command.
 */
class DeviceLiveMediaSource(private val facade: DeviceFacade) : MediaSource() {
    /**
     * Reset to false on each enable, so the observer fires once per enable; compareAndSet keeps it
     * to one call even if frames arrive on several threads.
     */
    private val firstFrame = AtomicBoolean(false)
    private var firstFrameObserver: (() -> Unit)? = null
    /**
     * Null until switchVideoResolution is called; while null, show sends no START and the camera
     * keeps its own stream.
     */
    @Volatile
    private var resolution: Int? = null

    private val listener = object : OnICameraAVListener {
        override fun receiveVideoData(frames: AVFrames) {
            if (frames.isPlayback) return
            if (firstFrame.compareAndSet(false, true)) firstFrameObserver?.invoke()
            emitVideo(frames)
        }

        override fun receiveSubVideoData(frames: AVFrames) {}

        override fun receiveAudioData(frames: AVFrames) = emitAudio(frames)
    }

    init {
        // Every successful connect calls show, which restarts streaming after a reconnect; show's
        // own checks drop the call when producing is disabled.
        facade.observeConnectStatus { if (it.status == Status.SUCCESS) show() }
    }

    /**
     * Only one observer is kept; a later call replaces the earlier one.
     */
    fun observeFirstFrameReceived(observer: () -> Unit) {
        firstFrameObserver = observer
    }

    override fun onProduceChanged(enabled: Boolean) {
        if (enabled) {
            firstFrame.set(false)
            show()
        } else {
            hide()
        }
    }

    @Synchronized
    private fun show() {
        val camera = facade.camera ?: return
        // isRunningRecvVideoThread being true means it is already streaming, so a second show does
        // not restart it.
        if (!isProducingEnabled || !camera.isConnected || camera.isRunningRecvVideoThread) return
        camera.cameraAVListener = listener
        camera.startShow()
        // For example, a stored resolution of 1 sends channel avChannel with value 1.
        resolution?.let { camera.sendIOCtrl(IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, body(camera.avChannel, it))) }
    }

    @Synchronized
    private fun hide() {
        val camera = facade.camera ?: return
        // Clearing this flag lets the next show pass its isRunningRecvVideoThread check.
        camera.isRunningRecvVideoThread = false
        camera.isRunningRecvAudioThread = false
        camera.sendIOCtrl(IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, body(camera.avChannel, 0)))
        camera.sendIOCtrl(IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP, body(camera.chIndexForRecvAudio, 0)))
        // The listener is cleared only if it is still this one, so a listener set by other code
        // stays in place.
        if (camera.cameraAVListener === listener) camera.cameraAVListener = null
    }

    fun querySupportedResolutions(consumer: Consumer<Resp<List<LiveResolutions>>>) {
        BasicInstruction(facade).properties { resp ->
            val labels = resp.data?.abilities?.get("resolutions").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            consumer.accept(if (resp.success) Resp.success(labels.map(::LiveResolutions)) else Resp.error(resp.code ?: -1, resp.message))
        }
    }

    fun switchVideoResolution(resolution: Int) {
        // Stored even with no camera, so the next show applies it.
        this.resolution = resolution
        val camera = facade.camera ?: return
        if (isProducingEnabled && camera.isRunningRecvVideoThread) {
            camera.sendIOCtrl(IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, body(camera.avChannel, resolution)))
        }
    }

    fun currentVideoResolution(): Int? = resolution

    /**
     * Eight bytes, little-endian: the channel, then the value. For example, channel 0 and value 2
     * give 00 00 00 00 02 00 00 00.
     */
    private fun body(channel: Int, value: Int) =
        ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).putInt(value).array()
}

package com.brirolin.core.media.source.impl.local

import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.MediaSource
import com.brirolin.core.media.source.impl.Speed
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraAVListener
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SD-card playback of a device: seek has its camera play the recording at a time (Camera.playback_PlayRecord), whose
 * frames come on the playback channels while producing is enabled. The device stamps them with the ms since the play
 * began, so a frame's time is the seek time plus its timestamp. The device plays at the speed set (PLAYCONTROL
 * FORWARD). The first frame after a seek reports the part received, by its start time.
 */
class DeviceStorageMediaSource(private val facade: DeviceFacade) : MediaSource() {
    @Volatile
    private var playStart = 0L
    @Volatile
    private var paused = false
    private val partStarting = AtomicBoolean(false)
    private var onReceiveNextPart: ((Long) -> Unit)? = null

    private val listener = object : OnICameraAVListener {
        override fun receiveVideoData(frames: AVFrames) {
            if (!frames.isPlayback) return
            // Only the first playback frame after a seek reports the part, by its seek time.
            if (partStarting.compareAndSet(true, false)) onReceiveNextPart?.invoke(playStart)
            emitVideo(timed(frames))
        }

        override fun receiveSubVideoData(frames: AVFrames) {}

        override fun receiveAudioData(frames: AVFrames) = emitAudio(timed(frames))
    }

    /**
     * Changes the frames in place: seek time 60000 and stamp 40 give 60040 for both timestamp and
     * times.
     */
    private fun timed(frames: AVFrames) = frames.apply {
        timestamp += playStart
        times = timestamp
    }

    fun setOnReceiveNextPart(callback: (Long) -> Unit) {
        onReceiveNextPart = callback
    }

    fun seek(time: Long) {
        playStart = time
        // A seek starts playing, so the source is no longer paused.
        paused = false
        partStarting.set(true)
        camera()?.playback_PlayRecord(time)
    }

    fun pause() {
        // The same call pauses and resumes, so the flag keeps pause and resume paired and stops a
        // repeated pause from resuming.
        if (!paused) camera()?.let { paused = true; it.playback_Pause() }
    }

    fun resume() {
        if (paused) camera()?.let { paused = false; it.playback_Pause() }
    }

    override fun setSpeed(speed: Speed) {
        super.setSpeed(speed)
        // 20 bytes, little-endian: int 0, the FORWARD command, the rate as a long, then int 0 (4 +
        // 4 + 8 + 4).
        val body = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(0)
            .putInt(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_FORWARD).putLong(speed.rate.toLong()).putInt(0).array()
        facade.instruct.create(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL).data(body).send {}
    }

    override fun onProduceChanged(enabled: Boolean) {
        if (enabled) {
            // Enabling only takes the camera's listener back; frames come after the next seek.
            camera()
        } else facade.camera?.let {
            it.playback_stopShow()
            // Cleared only if still this listener, so the live source keeps its own.
            if (it.cameraAVListener === listener) it.cameraAVListener = null
        }
    }

    /** The camera, which streams to this source (audio too) while it produces. */
    private fun camera() = facade.camera?.also {
        // When not producing, the camera is returned without taking its listener.
        if (isProducingEnabled) {
            it.cameraAVListener = listener
            it.isPlayAudio = true
        }
    }
}

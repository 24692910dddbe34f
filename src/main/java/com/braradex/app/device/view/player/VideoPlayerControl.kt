/*
 * Declares the operations a VideoPlayerController reaches through its player: play state, audio,
 * speed, camera index, full screen, and screen recording and screenshots. The last two report
 * their result through callbacks, whose first argument is the success flag.
 */
package com.braradex.app.device.view.player

import com.brirolin.core.media.source.impl.Speed
import java.io.File

/** What a player of a device's video offers its controllers. */
interface VideoPlayerControl {
    fun switchRenderMode(mode: String, enableAudio: Boolean)
    fun start(enableAudio: Boolean)
    fun pause()
    fun resume()
    fun stop()
    fun isPlaying(): Boolean
    fun switchAudio(enable: Boolean)
    fun screenRecordStart()
    fun screenRecordFinish(callback: (Boolean, String) -> Unit)
    fun isScreenRecording(): Boolean
    fun screenshot(callback: (Boolean, File?) -> Unit)
    fun setSpeed(speed: Speed)
    fun resize()
    fun setCameraIndex(index: Int)
    fun isVideoProduceEnabled(): Boolean
    fun isAudioProduceEnabled(): Boolean
    fun isLive(): Boolean
    fun isFullScreen(): Boolean
    fun startFullScreen()
    fun stopFullScreen()
}

package com.brirolin.core.trouble.shooting.entry

import android.app.Activity
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.core.camera.base.tookit.MediaCaptureAssistant
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Media capture for developers: one startOrFinish starts capturing the audio the player receives
 * (MediaCaptureAssistant), the next stops it and exports it as raw PCM (16-bit little-endian, mono, at the stream's
 * rate) to a file in the app's external files folder. The listener hears of the export on the main thread; on
 * success its message is the file's path.
 */
class MediaCaptureExporter(private val activity: Activity) {

    interface ProgressListener {
        fun onStart()
        fun onUpdate(progress: Int, message: String)
        fun onFinish(success: Boolean, message: String)
    }

    private var listener: ProgressListener? = null

    var mediaCapturing = false
        private set

    fun setProgressListener(listener: ProgressListener) {
        this.listener = listener
    }

    fun startOrFinish() {
        // Toggles: the first call starts capturing, the next finishes.
        mediaCapturing = !mediaCapturing
        // Drained on both calls: on start this drops audio held from before, on finish it takes
        // what was captured.
        val blocks = MediaCaptureAssistant.drainReceivedAudio()
        MediaCaptureAssistant.enabled = mediaCapturing
        if (mediaCapturing) {
            return
        }
        listener?.onStart()
        TGThreadPool.execute {
            // The time in the name keeps each export in its own file.
            val file = File(activity.getExternalFilesDir(null), "media-capture-${System.currentTimeMillis()}.pcm")
            val result = runCatching {
                file.outputStream().buffered().use { out ->
                    blocks.forEachIndexed { i, pcm ->
                        val bytes = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
                        bytes.asShortBuffer().put(pcm)
                        out.write(bytes.array())
                        // The third of four blocks gives 75; with no blocks nothing runs and an
                        // empty file is reported as success.
                        val progress = (i + 1) * 100 / blocks.size
                        TGThreadPool.executeOnUiThread { listener?.onUpdate(progress, file.name) }
                    }
                }
            }
            TGThreadPool.executeOnUiThread {
                // On failure the message is the exception's text, on success the file's path.
                listener?.onFinish(result.isSuccess, result.exceptionOrNull()?.toString() ?: file.path)
            }
        }
    }
}

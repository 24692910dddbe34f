package com.brirolin.core.media.render

import android.content.Context
import android.os.Environment
import com.brirolin.base.toolkit.TGThreadPool
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.VideoFileRecorder
import java.io.File

/**
 * Records what a render plays into an MP4 through VideoFileRecorder: the video frames the render receives, from the
 * first key frame on, and the audio its AudioDecoder plays (which writes to the recorder itself). finish moves the
 * recording from the gallery folder to the path given. Durations reach the observer on the main thread.
 */
class DeviceScreenRecord internal constructor(private val context: Context, private val codec: () -> Int) {

    interface RecordStatusObserver {
        fun onStart()
        fun onComplete(success: Boolean)
        fun onDurationUpdate(duration: Long)
    }

    private var observer: RecordStatusObserver? = null
    @Volatile
    var isStarted = false
        private set
    @Volatile
    private var firstTimestamp = -1L
    @Volatile
    private var duration = 0L

    fun setRecordStatusObserver(observer: RecordStatusObserver) {
        this.observer = observer
    }

    /** Whether recording began: it needs the stream's codec, known once a video frame has come. */
    fun start(): Boolean {
        val recorder = VideoFileRecorder.getInstance()
        // Codec 0 means no video frame has come. A second start while recording returns false.
        if (isStarted || codec() == 0 || !recorder.init(codec())) return false
        firstTimestamp = -1L
        duration = 0L
        recorder.start()
        isStarted = true
        observer?.onStart()
        return true
    }

    internal fun write(frames: AVFrames) {
        // Frames before the first key frame are skipped, so the file begins decodable.
        if (!isStarted || (firstTimestamp < 0 && !isKeyFrame(frames))) return
        if (firstTimestamp < 0) firstTimestamp = frames.timestamp
        VideoFileRecorder.getInstance().writeVideo(frames)
        // Measured from the first key frame, e.g. a key frame at 5000 ms and a frame at 8200 ms
        // give 3200.
        duration = frames.timestamp - firstTimestamp
        observer?.let { TGThreadPool.executeOnUiThread { it.onDurationUpdate(duration) } }
    }

    fun finish(path: String, callback: (Boolean) -> Unit) {
        // Without a recording, only the callback hears about it (false); the observer is not told.
        if (!isStarted) return callback(false)
        // Cleared first so that write adds no frames while the file is ended.
        isStarted = false
        val recorder = VideoFileRecorder.getInstance()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), File(recorder.saveFile).name)
        // Success needs both end and the rename. If renameTo returns false, the file stays in the
        // gallery folder.
        val success = recorder.end(context, duration) && File(path).let { it.parentFile?.mkdirs(); saved.renameTo(it) }
        observer?.onComplete(success)
        callback(success)
    }
}

/** H.264 and H.265 decode from a key frame on; a JPEG frame stands alone. */
internal fun isKeyFrame(frames: AVFrames) = frames.flags == 1 || (frames.mediaCodec != 78 && frames.mediaCodec != 80)

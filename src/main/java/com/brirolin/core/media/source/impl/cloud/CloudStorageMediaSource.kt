package com.brirolin.core.media.source.impl.cloud

import android.content.Context
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.media.source.MediaSource
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.CloudDecodeThread
import com.tg.data.media.OnCloudDecodeListener
import java.util.Base64
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * A device's cloud recordings: the cloud hands a recording out in pieces (TGCoreServiceApi.cloudRecord, the piece
 * that holds a time), in the format CloudDecodeThread parses, DES-encrypted with the device's key where it has one.
 * seek fetches the piece that holds the time and then each next one, each shortly before the one before has played,
 * up to the end of the data source or of the recording. A frame's time is its piece's UTC start plus its timestamp.
 */
class CloudStorageMediaSource(context: Context, private val deviceId: String) : MediaSource() {

    interface ObtainStatusObserver {
        fun onStart(time: Long)
        fun onSuccess(time: Long)
        fun onDataSourceChanged(dataSource: DataSource)
        fun onComplete()
        fun onError(time: Long, code: Int, message: String)
    }

    /** The stretch of recording to play (epoch ms; null: from the first / to the last). */
    data class DataSource(val startTime: Long? = null, val endTime: Long? = null)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val decoder = CloudDecodeThread()
    private var thread: Thread? = null
    private var observer: ObtainStatusObserver? = null
    @Volatile
    private var dataSource = DataSource()
    @Volatile
    private var pieceStart = 0L
    private var job: Job? = null

    init {
        decoder.setListener(object : OnCloudDecodeListener {
            override fun onCloudDecodeFileError() {
                observer?.onError(pieceStart, -1, "broken cloud recording")
            }

            // Audio gets the same absolute time as video.
            override fun onCloudDecodeAudioData(frames: AVFrames) = emitAudio(timed(frames))

            override fun onCloudDecodeVideoData(frames: AVFrames) {
                // Only frames in a video format are passed on.
                if (frames.isVideoMediaFormat) emitVideo(timed(frames))
            }

            override fun onCloudDecodeFileStart() {}
        })
    }

    private fun timed(frames: AVFrames) = frames.apply {
        // Changed in place: the timestamp becomes absolute, e.g. start 1000000 plus 2500 gives
        // 1002500.
        timestamp += starterUtcTimestamp
        times = timestamp
    }

    fun setObtainStatusObserver(observer: ObtainStatusObserver) {
        this.observer = observer
    }

    fun setDataSource(dataSource: DataSource) {
        // This stops fetching only. Playing the new source takes a seek.
        job?.cancel()
        this.dataSource = dataSource
        observer?.onDataSourceChanged(dataSource)
    }

    /** Plays from time, or from the data source's start when that is later. */
    fun seek(time: Long) {
        stopObtaining()
        // Captured once, so a later setDataSource does not change the end of this loop.
        val source = dataSource
        // A null start counts as 0, so time is used as given.
        val from = maxOf(time, source.startTime ?: 0L)
        job = scope.launch { obtain(source, from) }
    }

    fun pause() {
        job?.cancel()
        decoder.pause()
    }

    override fun onProduceChanged(enabled: Boolean) {
        if (!enabled) stopObtaining()
    }

    private fun stopObtaining() {
        job?.cancel()
        decoder.pause()
        decoder.clearData()
    }

    private suspend fun obtain(source: DataSource, from: Long) {
        observer?.onStart(from)
        // The key is fetched and the decode thread started only on the first obtain. Both are kept
        // for later seeks.
        if (thread == null) {
            decoder.setDesKey(TGCoreServiceApi.call { deviceP2pInfo(deviceId) }.data?.decryptKey)
            thread = Thread(decoder, "CloudDecode-$deviceId").apply { isDaemon = true; start() }
        }
        var time = from
        var found = false
        while (true) {
            val resp = TGCoreServiceApi.call { cloudRecord(deviceId, time) }
            // Checked after the request, so a seek or pause during it does not feed that piece to
            // the decoder.
            coroutineContext.ensureActive()
            val piece = resp.data?.takeIf { resp.success && it.data != null }
            if (piece == null) {
                // An error is reported only when nothing was found. A missing later piece ends
                // playback normally.
                if (!found) observer?.onError(time, resp.code ?: -1, resp.message ?: "no cloud recording")
                break
            }
            // The time reported is the piece's start, which may be before the time asked for.
            if (!found) observer?.onSuccess(piece.start)
            found = true
            pieceStart = piece.start
            decoder.resume()
            decoder.addData(Base64.getDecoder().decode(piece.data))
            // The next request asks for the time where this piece ends.
            time = piece.end
            if (time >= (source.endTime ?: Long.MAX_VALUE)) break
            // Waits until the piece has nearly played, e.g. 10000 ms at X2 gives 10000 / 2 − 1000
            // = 4000 ms. A negative result does not wait.
            delay((piece.end - piece.start) / (currentSpeed()?.rate ?: 1) - PREFETCH_MS)
        }
        // Reached only when the loop ends by itself; a cancel throws out of ensureActive or delay
        // first.
        observer?.onComplete()
    }

    companion object {
        /**
         * How far before a piece ends the next one is fetched.
         */
        private const val PREFETCH_MS = 1000L
    }
}

/*
 * Connects a MediaSource to decoders that draw on a TextureView. Video frames arrive on the
 * source's thread through onVideo, which records them, creates the video decoder at a key frame
 * once the surface exists, and passes on speed changes. Audio frames go through onAudio to a
 * decoder created on demand while audio is enabled. play, pause and reset drive both decoders, and
 * the decoders' play listener feeds the observers on the main thread.
 */
package com.brirolin.core.media.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.ViewGroup
import androidx.core.util.Consumer
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.core.media.source.MediaFrame
import com.brirolin.core.media.source.MediaSource
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.AudioDecoder
import com.tg.data.media.DefaultVideoDecoder
import com.tg.data.media.MjpegVideoDecoder
import com.tg.data.media.OnMediaPlayListener
import com.tg.data.media.VideoDecoder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Plays a media source on a TextureView. Video goes through the media decoders (DefaultVideoDecoder for H.264/H.265,
 * MjpegVideoDecoder for the JPEG codecs), which start at a key frame once the view has its surface and pace the
 * frames by their timestamps and the source's speed; audio goes through AudioDecoder, in step with the video shown.
 * The observers are called on the main thread.
 */
class DeviceMediaRender @JvmOverloads constructor(
    context: Context,
    private val source: MediaSource,
    private val textureView: TextureView = TextureView(context),
) {
    interface RenderStatusObserver {
        fun onStart()
        fun onComplete()
    }

    /**
     * Each observer has a single slot, so setting one replaces the previous one.
     */
    private var firstFrameObserver: (() -> Unit)? = null
    private var statusObserver: RenderStatusObserver? = null
    private var timestampObserver: ((Long) -> Unit)? = null
    /**
     * Holds the last video frame's codec, 0 until one arrives; the screen record reads it through
     * a lambda to pick the recording format.
     */
    @Volatile
    private var codec = 0
    /**
     * The speed the decoders were last set to, compared with the source's speed on each video
     * frame.
     */
    @Volatile
    private var rate = 1
    @Volatile
    private var videoDecoder: VideoDecoder? = null
    @Volatile
    private var audioDecoder: AudioDecoder? = null
    @Volatile
    private var audioEnabled = false
    /**
     * Makes the first-frame observer fire once per start; disabling video and reset clear it so
     * the next first frame is reported again.
     */
    private val firstFrame = AtomicBoolean(false)
    private val record = DeviceScreenRecord(context) { codec }

    var muted = false
        private set

    private val playListener = object : OnMediaPlayListener {
        override fun onMediaCloudPlayUpdated(timeStamp: Long) {}

        override fun onMediaPlayChanged(isPlaying: Boolean) {
            statusObserver?.let { main { if (isPlaying) it.onStart() else it.onComplete() } }
        }

        override fun onMediaPlayUpdated(timestamp: Long) {
            // Each shown video timestamp goes to the audio decoder, keeping audio in step with the
            // picture.
            audioDecoder?.setVideoSyncPts(timestamp)
            timestampObserver?.let { main { it(timestamp) } }
        }

        override fun onMediaPlayFirstTimestamp(timestamp: Long) {
            if (firstFrame.compareAndSet(false, true)) firstFrameObserver?.let { main(it) }
        }
    }

    private val onVideo = Consumer<MediaFrame> { frame ->
        val frames = frame.data
        // The frame is written to the recording before the decoder check, so recording goes on
        // even while no decoder runs.
        codec = frames.mediaCodec
        record.write(frames)
        // With no decoder yet, startVideo is tried; a frame it refuses (no surface, or not a key
        // frame) is dropped.
        val decoder = videoDecoder ?: startVideo(frames) ?: return@Consumer
        // A source with no speed counts as 1. Switching to X4 gives speed 4, which differs from
        // rate 1, so both decoders are set to 4 once and later frames skip this step.
        val speed = source.currentSpeed()?.rate ?: 1
        if (speed != rate) {
            rate = speed
            decoder.setSpeed(speed)
            audioDecoder?.setSpeed(speed)
        }
        decoder.addVideo(frames)
    }

    /**
     * audio() returns null while audio is disabled, so those frames are dropped.
     */
    private val onAudio = Consumer<MediaFrame> { frame -> audio()?.addAudio(frame.data) }

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            // Losing the surface stops the decoder; the next key frame after a new surface starts
            // a fresh one.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                stopVideo()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    @Synchronized
    private fun startVideo(frames: AVFrames): VideoDecoder? {
        // isKeyFrame treats every codec other than 78 and 80 as a key frame, so only those two
        // wait for flag 1.
        if (!textureView.isAvailable || !isKeyFrame(frames)) return null
        val codec = frames.mediaCodec
        // Codecs 78 and 80 go to DefaultVideoDecoder and all others to MjpegVideoDecoder; the new
        // decoder takes the current rate so an earlier speed change is kept.
        return (if (codec == 78 || codec == 80) DefaultVideoDecoder() else MjpegVideoDecoder()).also {
            it.initMediaSync(textureView, codec)
            it.setPlayListener(playListener)
            it.setSpeed(rate)
            it.start()
            videoDecoder = it
        }
    }

    @Synchronized
    private fun stopVideo() {
        videoDecoder?.stop()
        videoDecoder = null
    }

    /** The audio decoder, started at the first audio frame while audio plays. */
    @Synchronized
    private fun audio(): AudioDecoder? = if (!audioEnabled) null else audioDecoder ?: AudioDecoder().also {
        // A new decoder takes the current mute and speed, since changes made before it existed
        // reached no decoder.
        it.setMuteOn(muted)
        it.setSpeed(rate)
        it.start()
        audioDecoder = it
    }

    fun observeFirstFrameRendered(observer: () -> Unit) {
        firstFrameObserver = observer
    }

    fun setRenderStatusObserver(observer: RenderStatusObserver) {
        statusObserver = observer
    }

    fun setOnTimestampUpdate(observer: (Long) -> Unit) {
        timestampObserver = observer
    }

    fun screenRecord(): DeviceScreenRecord = record

    fun attach(parent: ViewGroup, params: ViewGroup.LayoutParams) {
        // Detaching first lets attach move the view to a new parent, since adding a view that
        // still has a parent throws.
        detach()
        parent.addView(textureView, params)
    }

    fun detach() {
        (textureView.parent as? ViewGroup)?.removeView(textureView)
    }

    /** Plays (video and audio) or stops; playing again after pause resumes. */
    fun play(play: Boolean) {
        if (play) {
            // Decoders left by pause are resumed; after a stop there are none, so the next frames
            // create new ones.
            videoDecoder?.resume()
            audioDecoder?.resume()
        }
        enableVideoRender(play)
        enableAudioRender(play)
    }

    fun enableVideoRender(enable: Boolean) {
        if (enable) {
            source.observeVideoFrame(onVideo)
        } else {
            // Unobserving before stopping keeps later frames from starting a new decoder.
            source.unObserveVideoFrame(onVideo)
            stopVideo()
            firstFrame.set(false)
        }
    }

    fun enableAudioRender(enable: Boolean) {
        // The flag is set before observing, so the first frame finds audio enabled. On disable,
        // the lock shared with audio() keeps a frame in flight from creating a decoder after this
        // one is dropped.
        audioEnabled = enable
        if (enable) {
            source.observeAudioFrame(onAudio)
        } else synchronized(this) {
            source.unObserveAudioFrame(onAudio)
            audioDecoder?.stop()
            audioDecoder = null
        }
    }

    fun pause() {
        videoDecoder?.pause()
        audioDecoder?.pause()
    }

    /** Drops what is queued (after a seek) and plays on from the next frames; the next one shown is a first frame. */
    fun reset() {
        firstFrame.set(false)
        // Only video is resumed here; audio is cleared but keeps its paused or playing state.
        videoDecoder?.let {
            it.clear()
            it.resume()
        }
        audioDecoder?.clear()
    }

    fun resize() {
        textureView.requestLayout()
    }

    fun mute(mute: Boolean) {
        // The flag is kept so that a decoder created later by audio() starts muted too.
        muted = mute
        audioDecoder?.setMuteOn(mute)
    }

    /** The picture the view shows; null while it has no surface. */
    fun screenshot(): Bitmap? = textureView.bitmap

    private fun main(block: () -> Unit) = TGThreadPool.executeOnUiThread(block)
}

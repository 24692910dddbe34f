package com.tg.data.media

import com.brirolin.core.camera.base.tookit.ConsoleEvents
import com.tg.data.http.entity.AVFrames
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class AudioDecoderTest {
    private val played = ByteArrayOutputStream()
    /**
     * Track writes may arrive on another thread, so the buffer is locked for both writing and
     * reading.
     */
    private val playback = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(played) { played.write(data) } }

    @After
    fun tearDown() {
        ShadowAudioTrack.removeAudioDataListener(playback)
        // The noise reduction switch is shared through the class, so it is reset for the next
        // test.
        AudioDecoder.ENABLE_AUDIO_NOISE_REDUCTION = false
    }

    /** 40 ms of G.711A at 8 kHz, every byte the same. */
    private fun frame(timestamp: Long, alaw: Int) = AVFrames(0, ByteArray(320) { alaw.toByte() }, timestamp).apply { mediaCodec = 138 }

    private fun playedSamples(): ShortArray = synchronized(played) {
        val bytes = played.toByteArray()
        ShortArray(bytes.size / 2).also { ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
    }

    @Test
    fun playsG711aInStepWithVideoThroughAecAndDenoiser() {
        ShadowAudioTrack.addAudioDataListener(playback)
        AudioDecoder.ENABLE_AUDIO_NOISE_REDUCTION = true
        val events = CopyOnWriteArrayList<String>()
        val console = androidx.core.util.Consumer<ConsoleEvents.Event> { events.add(it.name) }
        ConsoleEvents.subscribe(console)
        val decoder = AudioDecoder()
        decoder.setVideoSyncPts(1000)
        decoder.start()

        decoder.addAudio(frame(960, 0x00)) // the first frame only builds the track
        decoder.addAudio(frame(900, 0x80)) // behind the video: dropped
        // 0xD5 decodes to 8, 0xFF to 848; from 1120 on the frames are more than 100 ms ahead and wait their turn
        for (i in 0 until 7) decoder.addAudio(frame(1000L + 40 * i, if (i % 2 == 0) 0xD5 else 0xFF))
        decoder.addAudio(frame(2000, 0xAA)) // 1 s ahead: waits for the video
        // Seven frames of 320 samples are 2240; the denoiser keeps the half block past 17 blocks
        // of 128, so 2176 come out.
        waitFor("the frames in step with the video") { playedSamples().size >= 2176 }
        // Gives the frame 1 s ahead time to play early; none of its 32256 samples may appear yet.
        Thread.sleep(200)
        assertTrue(playedSamples().none { it.toInt() == 32256 })
        // Moving the video to 2000 releases the waiting frame.
        decoder.setVideoSyncPts(2000)
        // the denoiser works in 16 ms blocks of 128 samples, so all 8 frames are out once the last one is
        waitFor("the frame that waited for the video") { playedSamples().size >= 2560 }
        decoder.stop()
        ConsoleEvents.unsubscribe(console)

        // Frames alternate 8 and 848 every 320 samples; the last 320 (from 2240) are the waiting
        // frame's 32256. The 0x00 and 0x80 frames never play.
        val expected = ShortArray(2560) { i -> if (i >= 2240) 32256 else if ((i / 320) % 2 == 0) 8 else 848 }
        assertArrayEquals(expected, playedSamples())
        // The frame behind the video is reported as dropped.
        assertTrue(events.contains("audio_data_dropped"))
    }

    @Test
    fun stopEndsTheSyncThreadWaitingForFrames() {
        val decoder = AudioDecoder()
        val syncThreads = LinkedBlockingQueue<Thread>()
        decoder.onRecordFile = androidx.core.util.Consumer { syncThreads.add(Thread.currentThread()) }
        decoder.setVideoSyncPts(1000)
        decoder.start()
        for (i in 0 until 8) decoder.addAudio(frame(960L + 40 * i, 0xD5)) // the first only builds the track
        // Seven callbacks, one per played frame, each from the sync thread.
        waitFor("the frames played") { syncThreads.size == 7 }
        decoder.stop() // the sync loop waits for the next frame
        assertFalse(syncThreads.first().isAlive)
    }

    @Test
    fun stopLetsTheFrameInHandFinishBeforeReleasingTheDenoiser() {
        AudioDecoder.ENABLE_AUDIO_NOISE_REDUCTION = true
        val decoder = AudioDecoder()
        val recorded = LinkedBlockingQueue<ByteArray>()
        decoder.onRecordFile = androidx.core.util.Consumer { recorded.add(it.data) }
        decoder.setVideoSyncPts(1000)
        decoder.start()
        decoder.addAudio(frame(960, 0xD5)) // builds the track
        // the sync loop, about to decode this frame, has another thread stop the decoder
        decoder.addAudio(object : AVFrames(0, ByteArray(320) { 0xD5.toByte() }, 1000) {
            override fun isAudioAac(): Boolean {
                if (Thread.currentThread().name.startsWith("media_sync_audio_thread")) {
                    // The join is bounded, since stop() blocks until this loop goes on; after 2 s
                    // the frame proceeds to decode.
                    thread { decoder.stop() }.join(2000) // stop() waits for this loop
                }
                return false
            }
        }.apply { mediaCodec = 138 })
        for (i in 1 until 7) decoder.addAudio(frame(1000L + 40 * i, 0xD5))
        // 0xD5 decodes to 8; the denoiser hands out whole 128-sample blocks
        assertArrayEquals(ByteArray(512) { if (it % 2 == 0) 8 else 0 }, recorded.poll(5, TimeUnit.SECONDS))
    }
}

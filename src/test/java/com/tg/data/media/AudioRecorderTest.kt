/*
 * Drives the AudioRecorder singleton against Robolectric's shadow microphone, which serves a fixed
 * sample ramp. It checks that a record callback given before createDefaultAudio gets nothing, and
 * that once the recorder is created a delivered chunk is one whole minimum-size buffer of that
 * ramp. It also checks the volume that calculateVolume derives from that chunk, and that pausing
 * and releasing return the status to not ready.
 */
package com.tg.data.media

import android.media.AudioFormat
import android.media.AudioRecord
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AudioRecorderTest {

    @Test
    fun deliversWholeBuffersOfCapturedPcmUntilPaused() {
        // the microphone: a rising 16-bit little-endian ramp
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(buffer: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // Even bytes carry the low byte of sample i/2 and odd bytes are zero, so sample k
                // reads as k % 256; each read restarts the ramp at its own offset.
                for (i in 0 until size) buffer[offset + i] = if (i % 2 == 0) (i / 2).toByte() else 0
                return size
            }
        })
        val recorder = AudioRecorder.getInstance()
        val chunks = LinkedBlockingQueue<ByteArray>()
        // The recorder is not created yet, so this callback must never receive data; the 100 ms
        // poll below confirms that.
        recorder.startRecord { chunks.offer(it) } // not created yet: nothing is recorded
        recorder.createDefaultAudio()
        assertEquals(AudioRecorder.Status.STATUS_READY, recorder.status)
        assertNull(chunks.poll(100, TimeUnit.MILLISECONDS))

        recorder.startRecord { chunks.offer(it) }
        // Waits up to 5 s for the first chunk the capture thread hands over.
        val pcm = chunks.poll(5, TimeUnit.SECONDS)!!
        recorder.pauseRecord()
        recorder.release()

        // The expected chunk is exactly one buffer of the minimum size for 8 kHz mono 16-bit
        // capture.
        val size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        assertArrayEquals(ByteArray(size) { i -> if (i % 2 == 0) (i / 2).toByte() else 0 }, pcm)
        // sample k is k % 256; the volume is the loudest of every 60th sample
        assertEquals((0 until size / 2 step 60).maxOf { it % 256 }, AudioRecorder.calculateVolume(pcm).toInt())
        // After pauseRecord and release the status falls back to not ready.
        assertEquals(AudioRecorder.Status.STATUS_NO_READY, recorder.status)
    }
}

/*
 * Runs CloudDecodeThread on its own thread and feeds it chunks of records that each have a 16-byte
 * header, some with DES-encrypted payloads. Through the listener it checks which frames come out
 * and their codecs, times and flags. It also checks that padding or a broken record ends a chunk,
 * and that stop() ends the thread while it waits for data. The test follows the chunks by counting
 * start callbacks, and it uses the empty-queue callback to know when all input is used up.
 */
package com.tg.data.media

import com.tg.data.http.entity.AVFrames
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CloudDecodeThreadTest {
    /**
     * These are filled on the decoder thread and read on the test thread, hence the concurrent
     * types.
     */
    private val video = CopyOnWriteArrayList<AVFrames>()
    private val audio = CopyOnWriteArrayList<AVFrames>()
    private val chunks = AtomicInteger()
    private val errors = AtomicInteger()

    private val listener = object : OnCloudDecodeListener {
        override fun onCloudDecodeFileError() { errors.incrementAndGet() }
        override fun onCloudDecodeAudioData(frames: AVFrames) { audio.add(frames) }
        override fun onCloudDecodeVideoData(frames: AVFrames) { video.add(frames) }
        override fun onCloudDecodeFileStart() { chunks.incrementAndGet() }
    }

    /** A record: 16-byte big-endian header (subType, mediaType, keyFrame/flags, length, timestamp, encodeType), then the payload. */
    private fun record(mediaType: Int, keyFrame: Int, timestamp: Int, payload: ByteArray, desKey: String? = null): ByteArray {
        // DES/ECB/PKCS5 under the key's 8 bytes pads the payload to the next multiple of 8; the
        // length field then holds that encrypted size, and the last header int is 1.
        val data = if (desKey == null) payload else Cipher.getInstance("DES/ECB/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(desKey.toByteArray(), "DES"))
            doFinal(payload)
        }
        // ByteBuffer writes big-endian, so keyFrame 1 lands as the bytes 00 01 at offsets 2 and 3.
        return ByteBuffer.allocate(16 + data.size).put(0).put(mediaType.toByte()).putShort(keyFrame.toShort())
            .putInt(data.size).putInt(timestamp).putInt(if (desKey == null) 0 else 1).put(data).array()
    }

    /**
     * Records are written back to back, so only each header's length field marks where the next
     * record begins.
     */
    private fun chunk(vararg records: ByteArray) = ByteArrayOutputStream().apply { records.forEach { write(it) } }.toByteArray()

    @Test
    fun parsesPlainAndDesEncryptedRecordsAndStopsAtBrokenOnes() {
        val idr = byteArrayOf(0, 0, 0, 1, 0x65, 1, 2, 3)
        val alaw = ByteArray(320) { 0xD5.toByte() }
        val decoder = CloudDecodeThread()
        // This is the key of the second chunk's records; the fourth chunk's first record uses a
        // different key.
        decoder.setDesKey("k3y-0001")
        decoder.setListener(listener)
        val empty = AtomicInteger()
        decoder.setEmptyListener { empty.incrementAndGet() }
        // The decoder is a Runnable; this is the thread that stop() must end.
        val thread = Thread(decoder).apply { start() }

        decoder.addData(chunk(
            record(0, 0, 999, byteArrayOf(0x00, 0xF1.toByte(), 0x53, 0x65)), // UTC 1700000000 s, little-endian
            record(1, 1, 1000, idr),
            record(2, AVFrames.AUDIO_FLAGS_16K, 1000, alaw), // byte 3 is the audio flags: 16 kHz
            record(13, 0, 1040, byteArrayOf(0, 0, 0, 1, 2)),
            record(12, 1, 1080, byteArrayOf(0xFF.toByte(), 0xD8.toByte())),
            record(10, 1, 1120, byteArrayOf(0xFF.toByte(), 0xD8.toByte())),
            ByteArray(16), // padding ends the chunk
            record(1, 1, 9999, idr)))
        waitFor("the plain chunk") { chunks.get() == 1 }
        // Record types 0, 1, 13, 12 and 10 are expected as codecs 0, 78, 80, 12 and 10. The time
        // record also arrives as a video frame, audio goes to its own list, and the record after
        // the padding never arrives.
        assertEquals(listOf(0, 78, 80, 12, 10), video.map { it.mediaCodec })
        // The time record's bytes read little-endian give 1 700 000 000 s, which the next frame
        // carries in ms.
        assertEquals(1_700_000_000_000L, video[1].starterUtcTimestamp)
        assertArrayEquals(idr, video[1].data)
        // Both time fields take the header timestamp unchanged.
        assertEquals(listOf(1000L, 1000L), listOf(video[1].timestamp, video[1].times))
        assertEquals(1, video[1].flags)
        assertEquals(AVFrames.AUDIO_FLAGS_16K, audio.single().flags)
        // The sample rate is derived from the 16 kHz audio flag.
        assertEquals(16000, audio.single().audioSample)

        // Both records are under the decoder's key and must decrypt back to the original payloads.
        decoder.addData(chunk(record(1, 1, 2000, idr, "k3y-0001"), record(2, 0, 2000, alaw, "k3y-0001")))
        waitFor("the encrypted chunk") { chunks.get() == 2 }
        assertArrayEquals(idr, video.last().data)
        assertArrayEquals(alaw, audio.last().data)

        // a payload under another key cannot be decrypted: the rest of the chunk is skipped
        decoder.addData(chunk(record(1, 1, 3000, idr, "other-k1"), record(1, 1, 3040, idr)))
        // a record without payload is an error
        decoder.addData(chunk(record(1, 1, 4000, ByteArray(0)), record(1, 1, 4040, idr)))
        // All four chunks have started, the two broken ones included.
        waitFor("the broken chunks") { chunks.get() == 4 }
        // Across the two broken chunks only one error is reported, and neither chunk adds a frame:
        // 5 frames from the first chunk plus 1 from the second leave 6.
        assertEquals(1, errors.get())
        assertEquals(6, video.size)
        waitFor("the empty queue") { empty.get() > 0 }
        decoder.stop() // the thread waits in take() for the next chunk
        thread.join(5000)
        assertFalse(thread.isAlive)
    }
}

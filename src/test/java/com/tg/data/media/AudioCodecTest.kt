/*
 * Tests the audio decoding used for camera streams. The AAC case registers a decoder for
 * audio/mp4a-latm with Robolectric's ShadowMediaCodec, backed by JAAD, so AacDecoder runs its real
 * MediaCodec path: onConfigured reads csd-0 and builds the JAAD decoder, and process decodes each
 * input buffer into PCM. The G.711A case decodes a fixed set of A-law bytes with G711Code and
 * compares the resulting samples.
 */
package com.tg.data.media

import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import com.tg.data.http.entity.AVFrames
import net.sourceforge.jaad.aac.Decoder
import net.sourceforge.jaad.aac.SampleBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class AudioCodecTest {

    @Test
    fun aacDecoderTurnsRawAacLcIntoPcm() {
        // The device's AAC decoder is JAAD (inside jcodec) behind Robolectric's MediaCodec; it is set up from csd-0.
        val configured = mutableListOf<ByteArray>()
        // The 4096-byte output buffers leave room for the 2048 bytes that one decoded frame yields
        // in this test.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(1024, 4096, object : ShadowMediaCodec.CodecConfig.Codec {
            lateinit var jaad: Decoder

            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                // duplicate leaves the format's own buffer position untouched while its bytes are
                // copied out.
                val csd = format.getByteBuffer("csd-0")!!.duplicate()
                configured.add(ByteArray(csd.remaining()).also { csd.get(it) })
                jaad = Decoder(configured.last())
            }

            override fun process(input: ByteBuffer, output: ByteBuffer) {
                // Little-endian output, the byte order Android PCM uses.
                val pcm = SampleBuffer().apply { setBigEndian(false) }
                jaad.decodeFrame(ByteArray(input.remaining()).also { input.get(it) }, pcm)
                output.put(pcm.data)
            }
        }))
        val decoded = mutableListOf<AVFrames>()
        val aac = AacDecoder()
        aac.setOnAacDecoderListener { decoded.add(AVFrames(it.flags, it.data, it.timestamp)) }
        aac.start()
        assertTrue(aac.isDecoderReady)
        // a silent raw AAC-LC frame: one channel element without spectral data, then END
        for (timestamp in longArrayOf(1000, 1128)) {
            aac.decode(AVFrames(0, byteArrayOf(0, 0, 0, 7), timestamp).apply { mediaCodec = AVFrames.MEDIA_CODEC_AAC })
        }
        aac.stop()

        // AacDecoder must configure the codec exactly once, with this two-byte csd-0.
        assertArrayEquals(byteArrayOf(0x15, 0x88.toByte()), configured.single())
        assertTrue(decoded.isNotEmpty())
        // 1024 samples of 16-bit PCM at 8 kHz per frame, with the frame's time
        assertEquals(1000L, decoded.first().timestamp)
        // A silent frame decodes to all zeros, 2048 bytes for each decoded frame.
        decoded.forEach { assertArrayEquals(ByteArray(2048), it.data) }
    }

    @Test
    fun g711aDecodesToTheItuValues() {
        val alaw = byteArrayOf(0xD5.toByte(), 0x55, 0xAA.toByte(), 0x2A, 0xFF.toByte(), 0x80.toByte(), 0x00)
        val pcm = ShortArray(alaw.size)
        // Seven A-law bytes in, seven 16-bit samples out. The expected values come in pairs of
        // equal magnitude and opposite sign (8 and -8, 32256 and -32256, 5504 and -5504), matching
        // input bytes that differ only in their top bit.
        G711Code.G711aDecoder(pcm, alaw, alaw.size)
        assertArrayEquals(shortArrayOf(8, -8, 32256, -32256, 848, 5504, -5504), pcm)
    }
}

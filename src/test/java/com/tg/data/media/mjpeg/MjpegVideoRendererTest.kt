package com.tg.data.media.mjpeg

import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.view.Surface
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.video.VideoDecoderOutputBuffer
import com.tg.data.media.jpeg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.util.ReflectionHelpers
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class MjpegVideoRendererTest {

    @Test
    fun decodesAJpegSampleAndDrawsItOnTheSurface() {
        val renderer = MjpegVideoRenderer(0, null, null, 0)
        assertEquals(0, renderer.supportsFormat(Format.Builder().setSampleMimeType("audio/raw").build()))
        val format = Format.Builder().setSampleMimeType("video/mjpeg").build()
        assertEquals(4, renderer.supportsFormat(format) and 7)

        val decoder = renderer.createDecoder(format, null)
        val frame = jpeg(64, 48, 0xFF2040)
        val input = decoder.dequeueInputBuffer()!!
        input.ensureSpaceForWrite(frame.size)
        input.data!!.put(frame)
        input.flip()
        input.timeUs = 40_000
        decoder.queueInputBuffer(input)
        var output: VideoDecoderOutputBuffer? = null
        waitFor("the decoded sample") { decoder.dequeueOutputBuffer().also { output = it } != null }
        assertEquals(40_000L, output!!.timeUs)

        val surface = Surface(SurfaceTexture(0))
        renderer.renderOutputBufferToSurface(output!!, surface)
        val canvas = ReflectionHelpers.getField<Canvas>(Shadow.extract(surface), "canvas")
        val drawn = Shadow.extract<ShadowCanvas>(canvas).description
        assertTrue(drawn, drawn.contains("height=48 and width=64"))
        decoder.release()
    }
}

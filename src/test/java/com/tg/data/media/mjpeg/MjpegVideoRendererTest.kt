/*
 * Plays a stream of 12 concatenated JPEGs in three alternating sizes through an ExoPlayer built
 * with MjpegVideoRenderersFactory. A local extractor cuts the bytes into one key-frame sample per
 * JPEG, 40 ms apart. A Surface subclass records the dirty rect of each lockCanvas call. The test
 * waits, with the main looper's clock stepped, for playback to end, then checks that no error
 * occurred and that each frame was drawn once, in order, at its own size.
 */
package com.tg.data.media.mjpeg

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.extractor.ExtractorOutput
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.PositionHolder
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.util.ParsableByteArray
import com.tg.data.media.jpeg
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.awaitTrue

@RunWith(RobolectricTestRunner::class)
class MjpegVideoRendererTest {

    /** Concatenated JPEGs, one frame each 40 ms: a frame ends at its EOI marker (FF D9). */
    private class JpegFramesExtractor : Extractor {
        /**
         * Set in init, which the player calls before read.
         */
        private lateinit var track: TrackOutput
        /**
         * Counts the frames emitted so far and gives each one its presentation time.
         */
        private var frames = 0

        /**
         * Accepts any input, so the factory's only extractor is always picked.
         */
        override fun sniff(input: ExtractorInput) = true

        override fun init(output: ExtractorOutput) {
            // A single video track described only by its MIME type, with no width or height.
            track = output.track(0, C.TRACK_TYPE_VIDEO)
            track.format(Format.Builder().setSampleMimeType("video/mjpeg").build())
            output.endTracks()
            // Playback cannot seek and has no known duration.
            output.seekMap(SeekMap.Unseekable(C.TIME_UNSET))
        }

        override fun read(input: ExtractorInput, seekPosition: PositionHolder): Int {
            // Reads the whole stream in one call, which needs a known input length; a byte-array
            // source provides one.
            val bytes = ByteArray(input.length.toInt()).also { input.readFully(it, 0, it.size) }
            var start = 0
            // end is one past an FF D9 pair, so each sample runs from the previous sample's end
            // through this EOI marker; bytes after the last EOI are dropped.
            for (end in 2..bytes.size) if (bytes[end - 2] == 0xFF.toByte() && bytes[end - 1] == 0xD9.toByte()) {
                track.sampleData(ParsableByteArray(bytes.copyOfRange(start, end)), end - start)
                // Times are 0, 40 000, 80 000 µs and so on; every sample is a key frame of end -
                // start bytes at offset 0.
                track.sampleMetadata(frames++ * 40_000L, C.BUFFER_FLAG_KEY_FRAME, end - start, 0, null)
                start = end
            }
            // All samples go out in this one read, so the player reaches the end of input straight
            // away.
            return Extractor.RESULT_END_OF_INPUT
        }

        override fun seek(position: Long, timeUs: Long) {}

        override fun release() {}
    }

    @Test
    fun playsJpegFramesOfDifferentSizesToTheEndEachDrawnAtItsSize() {
        // it % 3 of 0, 1 and 2 gives 96×72, 64×48 and 32×24, and the cycle repeats four times.
        val sizes = (0 until 12).map { Rect(0, 0, 96 - it % 3 * 32, 72 - it % 3 * 24) } // large, middle, small, ...
        val stream = sizes.flatMap { jpeg(it.width(), it.height(), 0x2040FF).toList() }.toByteArray()
        val drawn = CopyOnWriteArrayList<Rect>()
        val surface = object : Surface(SurfaceTexture(0)) {
            // Keeps a copy of each dirty rect, so drawn lists the area of each frame in the order
            // it was drawn.
            override fun lockCanvas(inOutDirty: Rect?): Canvas = super.lockCanvas(inOutDirty).also { drawn.add(Rect(inOutDirty)) }
        }
        val context = RuntimeEnvironment.getApplication()
        val player = SimpleExoPlayer.Builder(context, MjpegVideoRenderersFactory(context)).build()
        player.setVideoSurface(surface)
        // Each load gets a new byte-array source over the same stream; the URI only names the
        // item.
        player.setMediaSource(ProgressiveMediaSource.Factory({ ByteArrayDataSource(stream) }, ExtractorsFactory { arrayOf(JpegFramesExtractor()) })
            .createMediaSource(MediaItem.fromUri(Uri.parse("test://frames"))))
        player.prepare()
        player.play()
        // the player's clock moves with the main looper's, 2 ms a turn: the playback thread keeps up, so no frame is late
        awaitTrue("the end of the stream", 30_000, Duration.ofMillis(2)) {
            // Also stops on an error, so a failure shows up in the assertions below rather than as
            // a timeout.
            player.playbackState == Player.STATE_ENDED || player.playerError != null
        }
        player.release()
        assertEquals(null, player.playerError)
        // A dropped, repeated or wrongly sized frame changes this list.
        assertEquals(sizes, drawn)
    }
}

/*
 * Records frames into an MP4 through the VideoFileRecorder singleton. It reads them back with
 * Mp4FileReader or plays them with Mp4Player, checking times, bytes, key flags and codecs, and
 * also the conversions: MJPEG comes back as H.264 at the set size, and PCM comes back as G.711A.
 * The record helper starts, writes and ends a recording and returns the file's path under DCIM.
 * The readBack helper collects frames from a reader until a given count is reached. Other tests
 * check that end waits for a frame still being written, that a second start restarts reading and
 * closes the first read, and that playback shows the pictures and plays the audio, captured
 * through a ShadowAudioTrack listener.
 */
package com.tg.data.media.mp4

import android.graphics.SurfaceTexture
import android.os.Environment
import android.view.TextureView
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.VideoFileRecorder
import com.tg.data.media.jpeg
import org.jcodec.codecs.h264.H264Decoder
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class MediaFileTest {
    private val played = ByteArrayOutputStream()
    /**
     * The listener runs on the player's thread while the test reads played, so both sides lock it.
     */
    private val playback = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(played) { played.write(data) } }

    /**
     * Only the playback test adds the listener; removing it after each test keeps it from
     * outliving that test.
     */
    @After
    fun tearDown() = ShadowAudioTrack.removeAudioDataListener(playback)

    /** 40 ms of 16-bit PCM at 8 kHz, as the player hands it to the recorder. */
    private fun pcm(sample: Short) = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN).apply { repeat(320) { putShort(sample) } }.array()

    /** H.264 in Annex-B from jcodec's encoder: an IDR frame (with SPS and PPS) and P frames, each a shade lighter. */
    private fun h264(count: Int): List<ByteArray> {
        // One encoder serves every frame, so the first frame comes out as the IDR frame and the
        // rest as P frames.
        val encoder = H264Encoder.createH264Encoder()
        val picture = Picture.create(64, 48, ColorSpace.YUV420J)
        // The luma fill is i*8-64, and jcodec keeps samples less 128, so frame 0 has luma 64 and
        // frame 9 has luma 136.
        return List(count) { i ->
            picture.getPlaneData(0).fill((i * 8 - 64).toByte())
            // Output room of 64×48×2 bytes per frame; only the remaining encoded bytes are copied
            // out.
            val data = encoder.encodeFrame(picture, ByteBuffer.allocate(64 * 48 * 2)).data
            ByteArray(data.remaining()).also { data.get(it) }
        }
    }

    /** Records the frames 40 ms apart with audio beside them; returns where the recording ended up. */
    private fun record(codec: Int, frames: List<ByteArray>, audioSample: Short, duration: Long = 1): String {
        // A width and height that a test sets on getInstance() before calling this are expected to
        // apply to this recording.
        val recorder = VideoFileRecorder.getInstance()
        assertTrue(recorder.init(codec))
        recorder.start()
        recorder.writeAudio(AVFrames(0, pcm(audioSample), 960)) // before the first picture: left out
        frames.forEachIndexed { i, frame ->
            recorder.writeVideo(AVFrames(if (i == 0) 1 else 0, frame, 1000L + 40 * i).apply { mediaCodec = codec })
            recorder.writeAudio(AVFrames(0, pcm(audioSample), 1000L + 40 * i))
        }
        // The name is taken before end, which moves the file to DCIM; the path returned points
        // there.
        val name = File(recorder.saveFile).name
        // end must answer true for a positive duration and false for a zero duration.
        assertEquals(duration > 0, recorder.end(RuntimeEnvironment.getApplication(), duration))
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).path
    }

    /**
     * Collects frames from either callback until exactly count have arrived, then destroys the
     * reader.
     */
    private fun readBack(path: String, count: Int): List<AVFrames> {
        val frames = CopyOnWriteArrayList<AVFrames>()
        val reader = Mp4FileReader()
        reader.init()
        reader.setDataSource(path)
        reader.setListener(object : Mp4FileReader.OnMp4FileReaderListener {
            override fun onAudioData(frame: AVFrames) { frames.add(frame) }
            override fun onVideoData(frame: AVFrames) { frames.add(frame) }
        })
        reader.start()
        waitFor("$count frames") { frames.size == count }
        reader.onDestroy()
        return frames
    }

    @Test
    fun recordsH264AndAudioIntoMp4AndReadsThemBack() {
        val video = h264(10)
        // 10 pictures plus 10 audio frames make 20; the audio written before the first picture is
        // not counted.
        val frames = readBack(record(78, video, 1000), 20)

        val pictures = frames.filter { it.mediaCodec == 78 }
        // Times come back relative to the first frame, so 1000 ms becomes 0 and 1360 ms becomes
        // 360.
        assertEquals(List(10) { 40L * it }, pictures.map { it.timestamp })
        video.forEachIndexed { i, frame -> assertArrayEquals(frame, pictures[i].data) }
        assertEquals(1, pictures[0].flags)
        val sound = frames.filter { it.mediaCodec == 2 }
        // Each audio frame keeps the time of the picture it was written beside.
        assertEquals(List(10) { 40L * it }, sound.map { it.timestamp })
        // 1000 as G.711A is 0xFA
        sound.forEach { assertArrayEquals(ByteArray(320) { 0xFA.toByte() }, it.data) }

        // a recording that lasted nothing is thrown away
        val discarded = record(78, video, 1000, 0)
        assertFalse(File(discarded).exists())
    }

    @Test
    fun recordsMjpegScaledDownAsH264() {
        val recorder = VideoFileRecorder.getInstance()
        // The target is half the size of the 64×32 JPEGs in each direction.
        recorder.setWidth(32)
        recorder.setHeight(16)
        // 3 pictures plus 3 audio frames make 6; the negative sample checks the A-law code of the
        // other sign.
        val frames = readBack(record(79, List(3) { jpeg(64, 32, 0xFF0000) }, -1000), 6)

        // MJPEG input is expected back as H.264 (codec 78), not as JPEG.
        val pictures = frames.filter { it.mediaCodec == 78 }
        assertEquals(listOf(0L, 40L, 80L), pictures.map { it.timestamp })
        // Decodes the first picture into a 32×16 buffer; the cropped size is the size that was
        // encoded.
        val picture = H264Decoder().decodeFrame(ByteBuffer.wrap(pictures[0].data), Picture.create(32, 16, ColorSpace.YUV420J).data)
        assertEquals(listOf(32, 16), listOf(picture.croppedWidth, picture.croppedHeight))
        // red: Y 76, V 255 (jcodec keeps samples less 128)
        assertEquals(76 - 128.0, picture.getPlaneData(0).average(), 3.0)
        // A tolerance of 3 allows for the JPEG and H.264 losses.
        assertEquals(255 - 128.0, picture.getPlaneData(2).average(), 3.0)
        // -1000 as G.711A is 0x7A
        frames.filter { it.mediaCodec == 2 }.forEach { assertArrayEquals(ByteArray(320) { 0x7A }, it.data) }
    }

    @Test
    fun endWaitsForTheFrameBeingWrittenAndFinishesTheFile() {
        val recorder = VideoFileRecorder.getInstance()
        // A 1280×720 frame keeps the second writeVideo busy long enough for end to arrive while it
        // runs.
        recorder.setWidth(1280)
        recorder.setHeight(720)
        assertTrue(recorder.init(79))
        recorder.start()
        val frame = jpeg(1280, 720, 0xFF0000)
        recorder.writeVideo(AVFrames(1, frame, 1000).apply { mediaCodec = 79 })
        val writing = thread { recorder.writeVideo(AVFrames(1, frame, 1040).apply { mediaCodec = 79 }) }
        Thread.sleep(50) // the second picture is being scaled and encoded (for about half a second)
        val name = File(recorder.saveFile).name
        assertTrue(recorder.end(RuntimeEnvironment.getApplication(), 1))
        // The join comes after end, so end is called with the write still in flight; reading back
        // both pictures shows that end waited for it.
        writing.join()
        // the moved file is finished and holds both pictures
        readBack(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).path, 2)
    }

    @Test
    fun startingAgainWhileReadingReadsFromTheStartAndEndsTheFirstRead() {
        val path = record(78, h264(10), 1000)
        val restarted = CountDownLatch(1)
        val frames = CopyOnWriteArrayList<AVFrames>()
        val reader = Mp4FileReader().apply { init(); setDataSource(path) }
        reader.setListener(object : Mp4FileReader.OnMp4FileReaderListener {
            override fun onAudioData(frame: AVFrames) { frames.add(frame) }
            // The first video frame blocks the reader's callback until the second start has been
            // called.
            override fun onVideoData(frame: AVFrames) { frames.add(frame); restarted.await() }
        })
        reader.start()
        waitFor("the first frame") { frames.size == 1 }
        reader.start() // play pressed again while playing
        // The first read is still inside its callback when this is released.
        restarted.countDown()
        // 21 is the one frame of the first read plus all 20 frames of the new read, so the first
        // read must deliver nothing more.
        waitFor("the first frame and then the whole file") { frames.size == 21 }
        // No open descriptor of this process may point at the recording, which means the first
        // read's handle was closed; this check relies on Linux's /proc.
        waitFor("the file closed") { File("/proc/self/fd").listFiles()!!.none { it.canonicalPath == File(path).canonicalPath } }
        reader.onDestroy()
    }

    @Test
    fun mp4PlayerShowsTheVideoAndPlaysTheAudio() {
        ShadowAudioTrack.addAudioDataListener(playback)
        val path = record(78, h264(10), 1000)
        // Reading all 20 frames first shows that the file is complete before the player opens it.
        readBack(path, 20)
        val player = Mp4Player()
        player.init(false)
        player.setCodec(78)
        player.setDataSource(path)
        val view = TextureView(RuntimeEnvironment.getApplication())
        player.setTextureView(view)
        // Hands the view a surface by calling its listener directly, with the 64×48 size of the
        // recording.
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 64, 48)
        player.play()

        // 360 ms is the last picture's time (9 × 40), so every picture has been shown.
        waitFor("the last picture") { player.currentPosition == 360L }
        waitFor("the audio") { synchronized(played) { played.size() } > 0 }
        view.surfaceTextureListener!!.onSurfaceTextureDestroyed(SurfaceTexture(0))
        val pcm = synchronized(played) { played.toByteArray() }
        // The played PCM is read as little-endian 16-bit samples.
        val samples = ShortArray(pcm.size / 2).also { ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
        // 0xFA decodes to 1008
        assertTrue(samples.all { it.toInt() == 1008 })
    }
}

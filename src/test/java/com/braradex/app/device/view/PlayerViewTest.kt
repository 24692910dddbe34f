/*
 * Exercises PlayerView and VideoPlayerView in a Robolectric activity against a SimCamera and a
 * CloudServer whose device cam-9 is bound to that camera. It covers live view and audio, the
 * screenshot, MP4 recording, SD-card playback with seek and speed, cloud playback to its end and
 * to a missing range, and VideoPlayerView's renders and full screen. Robolectric gives a
 * TextureView no surface, so each test hands the video view a SurfaceTexture once playback starts.
 * The waits run the main looper for up to 30 s. tearDown stops the player, empties the CameraHub
 * singleton and closes both servers.
 */
package com.braradex.app.device.view

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.os.Environment
import android.view.ContextThemeWrapper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braradex.app.device.R
import com.braradex.app.device.view.player.VideoPlayerView
import com.braradex.core.ui.view.scheduletimeruler.model.toDayTime
import com.braradex.core.ui.view.scheduletimeruler.dayFormat
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource.DataSource
import com.brirolin.core.media.source.impl.local.DeviceStoragePlayback
import com.brirolin.module.camera.hub.CameraHub
import com.ecomer.mp4.Mp4Writer
import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import simcam.SimCamera
import simcloud.CloudServer

/** The player in a plain activity, on the simulated camera and the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {
    private val sim = SimCamera("SIM-000009-ABCDE", "pw9").start(null, 0)
    private val cloud = CloudServer().start(null, 0)
    /**
     * camera(sim) ties the cloud's cam-9 to the simulated camera, so DeviceFacade("cam-9") reaches
     * it.
     */
    private val device = cloud.addDevice(cloud.addAccount("token-9", 9, "ann"), "cam-9", "Yard", true).camera(sim)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Uses the app theme, as in BindingsTest, so the player's layout resolves its theme
     * attributes.
     */
    private val player = PlayerView(ContextThemeWrapper(activity, activity.applicationInfo.theme)).also { activity.setContentView(it) }
    private val played = AtomicInteger()
    /**
     * Counts the bytes written to any AudioTrack; only the live test registers it, and tearDown
     * removes it.
     */
    private val track = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played.addAndGet(data.size) }

    init {
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-9")
    }

    @After
    fun tearDown() {
        ShadowAudioTrack.removeAudioDataListener(track)
        player.onPause()
        player.onDestroy()
        CameraHub.getInstance().removeAll()
        sim.close()
        cloud.close()
    }

    /** Runs the main looper until value gives something (30 s at most). */
    private fun <T> await(what: String, value: () -> T?): T = testing.await(what, 30_000, result = value)

    private fun awaitTrue(what: String, condition: () -> Boolean) = testing.awaitTrue(what, 30_000, condition = condition)

    /** Robolectric draws no hardware layer: the test gives the attached video view the surface a window would. */
    private fun videoView() = (player.findViewById<ViewGroup>(R.id.video_player).getChildAt(0) as TextureView)
        .apply { setSurfaceTexture(SurfaceTexture(false)) }

    private fun live(): DeviceFacade {
        val facade = player.initMedia(DeviceFacade("cam-9"))
        var rendered: DeviceFacade? = null
        // The observer is set before connect and startLive, so the first-frame callback cannot be
        // missed.
        player.observeLiveFirstFrameRendered = { rendered = it }
        player.connect()
        player.startLive()
        // The surface is given after startLive, once the video view exists.
        videoView()
        assertEquals(facade, await("the first live frame shown") { rendered })
        return facade
    }

    @Test
    fun liveShowsTheCamerasFramesAndPlaysItsAudio() {
        ShadowAudioTrack.addAudioDataListener(track)
        live()
        // Live starts muted, yet the audio data still reaches the AudioTrack, as the wait below
        // shows.
        assertTrue(player.isPlaying() && player.isConnected() && player.isMute())
        assertEquals(View.GONE, player.findViewById<View>(R.id.loading_content).visibility)
        assertEquals(View.GONE, player.getThumbnailImageView().visibility)
        awaitTrue("live audio at the audio track") { played.get() > 0 }
        player.stopLive()
        assertEquals(false, player.isPlaying())
    }

    @Test
    fun screenshotSavesThePictureOfTheLiveView() {
        live()
        var shot: File? = null
        player.screenshot { shot = it }
        // shot is read at once, so screenshot calls back before it returns.
        val bitmap = BitmapFactory.decodeFile(shot!!.path)
        // The picture has the video view's size.
        assertEquals(videoView().width to videoView().height, bitmap.width to bitmap.height)
        assertTrue(shot!!.name.startsWith("IMG-"))
    }

    @Test
    fun recordingWritesTheLiveStreamIntoAnMp4() {
        live()
        val results = CopyOnWriteArrayList<Pair<Int, Boolean>>()
        player.screenRecord { code, ok -> results.add(code to ok) }
        // The on-screen timer reaching 00:02 marks two seconds of recording.
        awaitTrue("2 s recorded") { player.findViewById<TextView>(R.id.record_time).text == "00:02" }
        // The second call stops the recording; the callback gets code 0 for the start and 1 for
        // the finish, both successful.
        player.screenRecord { code, ok -> results.add(code to ok) }
        awaitTrue("the recording finished") { results.size == 2 }
        assertEquals(listOf(0 to true, 1 to true), results)
        assertEquals(false, player.isScreenRecording)

        val file = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles()!!.single()
        assertTrue(file.name.startsWith("MV-"))
        // readBegin gives 0 until the file can be read, so it is polled.
        val reader = await("the MP4 closed") { Mp4Writer.readBegin(file.path).takeIf { it != 0L } }
        val type = IntArray(1)
        val flag = IntArray(1)
        val video = mutableListOf<Int>()
        val buf = ByteArray(1 shl 20)
        // readData returns 0 while there are samples left; only the flags of type 1 samples are
        // collected as video.
        while (Mp4Writer.readData(reader, type, buf, intArrayOf(buf.size), IntArray(1), flag) == 0L) {
            if (type[0] == 1) video.add(flag[0])
        }
        Mp4Writer.readEnd(reader)
        assertEquals(1, video.first())
        // At least 50 video samples are required from the roughly two seconds recorded.
        assertTrue(video.size >= 50)
    }

    @Test
    fun cardPlaybackListsTheDayThenSeeksAndSpeedsUp() {
        val start = toDayTime(Date(), 1, 0, 0)
        // A single ten-minute record (600_000 ms) on the simulated card.
        sim.records.add(longArrayOf(start, start + 600_000))
        val facade = player.initMedia(DeviceFacade("cam-9"))
        player.connect()
        awaitTrue("connected") { player.isConnected() }
        var index: Resp<List<DeviceStoragePlayback.Index>?>? = null
        DeviceStoragePlayback(facade).query(dayFormat.format(Date(start))) { index = it }
        // The day is queried with dayFormat and returns that record as the one index entry.
        assertEquals(listOf(DeviceStoragePlayback.Index(start, start + 600_000)), await("the day's index") { index }.data)

        val times = CopyOnWriteArrayList<Long>()
        var part: Long? = null
        player.onStorageTimeUpdate = { times.add(it) }
        player.onStorageReceiveNextPart = { part = it }
        player.playMode = 2
        player.startCard()
        videoView()
        player.playStorage(start + 60_500)
        // Asking for start + 60_500 makes playback report start + 60_000 first, 500 ms earlier,
        // and the next-part callback gives the same time.
        assertEquals(start + 60_000, await("the first frame played") { times.firstOrNull() })
        assertEquals(start + 60_000, part)

        player.playStorage(start + 300_000)
        // After the seek, the reported times must fall within the first second after start +
        // 300_000.
        awaitTrue("frames after the seek") { times.any { it in start + 300_000..start + 301_000 } }
        player.setSpeed(Speed.X2)
        assertEquals(Speed.X2, player.currentSpeed())
        val from = times.last()
        val began = System.currentTimeMillis()
        awaitTrue("two seconds played") { times.last() >= from + 2_000 }
        // Two seconds of media time must pass in under two seconds of real time.
        assertTrue(System.currentTimeMillis() - began < 2_000) // faster than real time
    }

    @Test
    fun cloudPlaybackPlaysTheStandInsRecordingToItsEnd() {
        // Truncated to a whole second, then one hour back: 12_345_678 becomes 12_345_000 before
        // the hour is subtracted.
        val start = System.currentTimeMillis() / 1000 * 1000 - 3_600_000
        // The cloud record lasts 2.5 s.
        device.records.add(longArrayOf(start, start + 2_500))
        device.decryptKey = "k3y-0009"
        player.initMedia(DeviceFacade("cam-9"))
        val events = CopyOnWriteArrayList<String>()
        val times = CopyOnWriteArrayList<Long>()
        player.cloudStorageObtainStatusObserver = object : PlayerView.CloudStorageObtainStatusObserver {
            override fun onStart(startTime: Long, endTime: Long) { events.add("start $startTime $endTime") }
            override fun onComplete(startTime: Long) { events.add("complete $startTime") }
            override fun onError(time: Long, code: Int, message: String) { events.add("error $time $code") }
        }
        player.onCloudStorageTimeUpdate = { times.add(it) }
        player.playMode = 1
        player.startCloud()
        videoView()
        player.playCloudRecord(DataSource(start, start + 2_500))
        // Playing to the end gives exactly two events, start and complete.
        awaitTrue("the recording played to its end") { events.size == 2 }
        assertEquals(listOf("start $start ${start + 2_500}", "complete $start"), events)
        assertEquals(start, times.first())
        // The last time reported comes within 100 ms of the record's end.
        assertTrue(times.last() >= start + 2_400)

        // A range with no record reports an error with code -1 at the asked start time.
        player.playCloudRecord(DataSource(start + 10_000, start + 20_000))
        awaitTrue("no recording found") { events.size == 3 }
        assertEquals("error ${start + 10_000} -1", events.last())
    }

    @Test
    fun videoPlayerViewRecordsShootsAndSwitchesThroughItsRenders() {
        val view = VideoPlayerView(activity).also { activity.setContentView(it) }
        val facade = DeviceFacade("cam-9")
        // Creates the live render and the card render.
        view.initDeviceFacade(facade).createLivePlayerRender().createCardPlayerRender()
        facade.connect()
        view.start(false)
        (view.getView().getChildAt(0) as TextureView).setSurfaceTexture(SurfaceTexture(false))
        // screenRecordStart is retried on every poll until a live frame lets the recording begin.
        awaitTrue("a live frame at the render") { view.screenRecordStart(); view.isScreenRecording() }
        Thread.sleep(2_000) // the recording begins at the next key frame, one a second
        var saved: Pair<Boolean, String>? = null
        // saved is read at once, so the callback has run before screenRecordFinish returns.
        view.screenRecordFinish { ok, path -> saved = ok to path }
        assertTrue(saved!!.first && File(saved!!.second).exists())
        var shot: Pair<Boolean, File?>? = null
        view.screenshot { ok, file -> shot = ok to file }
        assertTrue(shot!!.first && shot!!.second!!.exists())
        assertTrue(view.isLive())
        // Switching to MODE_CARD leaves live mode.
        view.switchRenderMode("MODE_CARD", false)
        assertEquals(false, view.isLive())
        view.stop()
    }

    @Test
    fun videoPlayerViewInFullScreenStaysThereWhenAskedAgain() {
        val view = VideoPlayerView(activity).also { activity.setContentView(it) }
        view.startFullScreen()
        // A second call leaves the view in full screen.
        view.startFullScreen()
        assertTrue(view.isFullScreen())
    }
}

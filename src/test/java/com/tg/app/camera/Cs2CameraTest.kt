/*
 * Exercises the P2P camera layer against a SimCamera listening on a free port. The camera helper
 * builds a Device that points at the sim, gets a Cs2Camera from CameraHub, and installs listeners
 * that record connect states, IOCTRL replies and audio and video frames in thread-safe lists.
 * connected runs ConnectRunnable on the test thread, then waits until the camera is connected and
 * state 2 has been seen. tearDown removes every camera from the hub, closes the sim and clears
 * both ppcs system properties, so later tests fall back to the defaults.
 */
package com.tg.app.camera

import com.brirolin.core.data.structure.Device
import com.brirolin.module.camera.hub.CameraHub
import com.tg.appcommon.android.Packet
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraAVListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import simcam.SimCamera
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import testing.waitFor

/** The P2P camera layer against the simulated camera, through CameraHub, ConnectRunnable and the PPCS stand-in. */
@RunWith(RobolectricTestRunner::class)
class Cs2CameraTest {
    private val sim = SimCamera("SIM-000001-ABCDE", "secret").start(null, 0)
    /**
     * Copy-on-write lists, because the callbacks run on the camera's threads while the test thread
     * reads them.
     */
    private val states = CopyOnWriteArrayList<Int>()
    private val replies = CopyOnWriteArrayList<Pair<Int, ByteArray>>()
    private val video = CopyOnWriteArrayList<AVFrames>()
    private val audio = CopyOnWriteArrayList<AVFrames>()
    private val recorder = object : OnICameraAVListener {
        override fun receiveVideoData(frames: AVFrames) { video.add(frames) }
        override fun receiveSubVideoData(frames: AVFrames) {}
        override fun receiveAudioData(frames: AVFrames) { audio.add(frames) }
    }

    @After
    fun tearDown() {
        CameraHub.getInstance().removeAll()
        sim.close()
        System.clearProperty("ppcs.server")
        System.clearProperty("ppcs.connectTimeoutMs")
    }

    /**
     * platform defaults to "ppcs:" plus the sim's server address; passing null leaves the camera
     * to find the server by other means, as the ioctrl test does through the ppcs.server property.
     */
    private fun camera(uuid: String, password: String = "secret", platform: String? = "ppcs:" + sim.server(),
                       attributes: String = """{"protocol":"ppcs"}"""): Cs2Camera {
        val device = Device().also {
            it.uuid = uuid; it.p2pId = sim.did; it.p2pPlatform = platform; it.password = password; it.attributes = attributes
        }
        val camera = CameraHub.getInstance().getCamera(device) as Cs2Camera
        camera.internalCameraListener = object : OnICameraListener {
            override fun receiveUpdateConnectStates(state: Int) { states.add(state) }
            override fun receiveIOCtrlData(type: Int, data: ByteArray) { replies.add(type to data) }
        }
        camera.cameraAVListener = recorder
        return camera
    }

    private fun connected(camera: Cs2Camera) = camera.also { ConnectRunnable(it).run(); waitFor { it.isConnected && 2 in states } }

    private fun reply(type: Int): ByteBuffer {
        waitFor { replies.any { it.first == type } }
        // Waits until at least one reply of the given type has arrived, then reads the latest one
        // as little-endian, the same byte order the requests in these tests are packed in.
        return ByteBuffer.wrap(replies.last { it.first == type }.second).order(ByteOrder.LITTLE_ENDIAN)
    }

    private fun assertWholeInOrder(frames: List<AVFrames>) {
        // sortNo must run 0, 1, 2 and onward with no gaps, and each payload must match what the
        // sim generates for that number, so any lost, repeated or reordered frame fails the check.
        assertEquals((0 until frames.size).toList(), frames.map { it.sortNo })
        frames.forEach { assertArrayEquals(SimCamera.videoPayload(it.sortNo), it.data) }
    }

    @Test
    fun liveVideoAndAudioArriveWholeAndInOrder() {
        sim.junk = 5 // the stream starts with bytes ahead of its first header
        val camera = connected(camera("live"))
        // A good connect reports exactly state 1 and then state 2.
        assertEquals(listOf(1, 2), states)
        camera.startShow()
        waitFor { video.size >= 50 && audio.size >= 10 }
        assertWholeInOrder(video.take(50))
        assertEquals(1, video[0].flags)
        // Audio timestamps step by 40, and timestamp / 40 gives the index the sim used to build
        // each payload; for example, the frame at 80 must hold payload 2.
        audio.forEach { assertArrayEquals(SimCamera.audioPayload(SimCamera.G711A, (it.timestamp / 40).toInt()), it.data) }
        assertTrue(audio.zipWithNext().all { (a, b) -> b.timestamp - a.timestamp == 40L })
    }

    @Test
    fun playbackListsAndPlaysARecording() {
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2024-05-01 10:00")!!.time
        // There are two recordings: one of 600 000 ms on the requested day, and one 86 400 000 ms
        // later, which the list for that day must leave out.
        sim.records.add(longArrayOf(start, start + 600_000))
        sim.records.add(longArrayOf(start + 86_400_000, start + 87_000_000))
        val camera = connected(camera("playback"))
        // Playback frames arrive through the listener map under key 4, so the recorder is
        // registered there as well.
        camera.onICameraAVListenerMap[4] = recorder
        camera.playback_GetRecordList("2024-05-01")
        val list = reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP)
        // The list reply starts with an int count of 1, followed by the one recording's start and
        // end as longs.
        assertEquals(listOf(1L, start, start + 600_000), listOf(list.int.toLong(), list.long, list.long))

        camera.playback_PlayRecord(start - 1000)
        // A start one second before any recording gets -1 in the int at offset 4 of the
        // play-control reply.
        assertEquals(-1, reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP).getInt(4))
        // A point one minute into the first recording starts playback, and every frame that
        // arrives must be marked isPlayback.
        camera.playback_PlayRecord(start + 60_000)
        waitFor { video.size >= 30 && audio.isNotEmpty() }
        assertWholeInOrder(video.take(30))
        assertTrue(video.all { it.isPlayback })
    }

    @Test
    fun ioctrlRoundTripOverTheDefaultServer() {
        // With platform null, the camera must take its server from the ppcs.server property.
        System.setProperty("ppcs.server", sim.server())
        val camera = connected(camera("ioctrl", platform = null))
        // A 12-byte little-endian request of int 0, short 1, short 0 and int 70; the get reply
        // must then hold the short 1 at offset 4 and the int 70 at offset 8.
        val set = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort(1).putShort(0).putInt(70)
        camera.sendIOCtrl(IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, set.array()))
        assertEquals(0, reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP).getInt(0))
        camera.sendIOCtrl(IOCtrlMsg(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, ByteArray(8)))
        val current = reply(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP).array()
        assertEquals(1.toShort(), Packet.byteArrayToShort_Little(current, 4))
        assertEquals(70, Packet.byteArrayToInt_Little(current, 8))
    }

    @Test
    fun talkAudioReachesTheCameraIntact() {
        val camera = connected(camera("talk"))
        camera.startSpeaking()
        // Ten different payloads, taken at index steps of 7, so any mix-up in order or any
        // truncated frame shows in the byte comparison.
        val sent = (0 until 10).map { SimCamera.audioPayload(SimCamera.G711A, it * 7) }
        sent.forEach { camera.sendAudioData(it, 0, it.size) }
        waitFor { sim.talk.size == sent.size }
        sent.forEachIndexed { i, frame -> assertArrayEquals(frame, sim.talk[i]) }
    }

    @Test
    fun anUpdateWithoutAP2pIdKeepsTheCamerasIdAndTakesTheRest() {
        val camera = camera("update")
        // The update carries no p2pId, so the camera keeps the sim's id while its name changes.
        CameraHub.getInstance().updateCamera(Device().also { it.uuid = "update"; it.name = "Porch"; it.attributes = """{"protocol":"ppcs"}""" })
        assertEquals(sim.did, camera.p2pid)
        assertEquals("Porch", camera.deviceName)
    }

    @Test
    fun aWakeListenThatFailsClosesTheChannelsItOpened() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { listening ->
            val refused = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            val camera = camera("wake").apply { setP2pStateServer("tcp://127.0.0.1:${listening.localPort},tcp://127.0.0.1:$refused") }
            // Runs on its own thread so the test can accept on the listening port in the meantime.
            thread { camera.listenOnLowPowerSimDeviceWakeUp(5000) }
            listening.accept().use { peer ->
                peer.soTimeout = 3000
                // Reading to end-of-stream returns only when the camera side closes the channel;
                // if the channel stayed open, the 3 s soTimeout would throw and fail the test.
                while (peer.getInputStream().read() >= 0) { } // the wake command, if sent, then the close
            }
        }
    }

    @Test
    fun failedConnectsReportTheirStates() {
        sim.offline = true
        ConnectRunnable(camera("offline")).run()
        // An offline camera reports states 1 then 8, while the same camera with battery power in
        // its attributes reports 1, 13, 3.
        assertEquals(listOf(1, 8), states)
        states.clear()
        ConnectRunnable(camera("offline-battery", attributes = """{"protocol":"ppcs","power":"battery"}""")).run()
        assertEquals(listOf(1, 13, 3), states)

        sim.offline = false
        sim.silent = true
        // A silent sim with a 300 ms connect timeout must give states 1 then 3, and the sim
        // records the modes it was tried with in exactly the listed order.
        System.setProperty("ppcs.connectTimeoutMs", "300")
        sim.modes.clear()
        states.clear()
        ConnectRunnable(camera("timeout")).run()
        assertEquals(listOf(1, 3), states)
        assertEquals(listOf(0x7b, 127, 0x5e, 127), sim.modes)

        sim.silent = false
        // With no sessions allowed, the connect reports states 1, 14, 3.
        sim.maxSessions = 0
        states.clear()
        ConnectRunnable(camera("busy")).run()
        assertEquals(listOf(1, 14, 3), states)

        sim.maxSessions = 8
        states.clear()
        ConnectRunnable(camera("wrong", password = "nope")).run()
        // A wrong password needs this wait, because its third state arrives after run has
        // returned.
        waitFor { states.size == 3 }
        assertEquals(listOf(1, 3, 5), states)
    }

    @Test
    fun sessionClosedByTheCameraReportsItsStates() {
        val camera = connected(camera("closed"))
        camera.startShow()
        waitFor { video.isNotEmpty() }
        states.clear()
        // When the sim closes its sessions, the distinct states must be 15, 13, 3 in that order,
        // and sessionID must be reset to -1.
        sim.closeSessions()
        waitFor { states.contains(3) }
        assertEquals(listOf(15, 13, 3), states.distinct())
        waitFor { camera.sessionID == -1 }
    }
}

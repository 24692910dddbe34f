package com.braradex.app.device.activity.play

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.braradex.app.device.R
import com.braradex.app.device.activity.play.fragment.ActionsFragment
import com.braradex.app.device.utils.AbiProperties
import com.braradex.app.device.view.PlayerView
import com.braradex.core.data.database.model.DeviceDatabase
import com.braradex.core.data.database.model.DeviceEntity
import com.braradex.core.ui.view.scheduletimeruler.model.toDayTime
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.universal.instructions.MotionDetectInstruction
import com.brirolin.module.camera.hub.CameraHub
import java.time.Duration
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import simcam.SimCamera
import simcloud.CloudServer
import testing.waitFor

/** The device's player screen on the simulated camera (shared with the user) and the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraPlayActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sim = SimCamera("SIM-000029-ABCDE", "pw29").start(null, 0)
    private val cloud = CloudServer().start(null, 0)
    private val account = cloud.addAccount("token-29", 29, "cy")
    private val device = cloud.addDevice(account, "cam-29", "Hall", false).camera(sim)

    init {
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-29")
        Room.databaseBuilder(app, DeviceDatabase::class.java, "device.db").build().apply {
            runBlocking { deviceDao().insertDeviceList(listOf(DeviceEntity("cam-29", "cy", false, "Hall", sharedDevice = true))) }
            close()
        }
    }

    private var controller: ActivityController<CameraPlayActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        CameraHub.getInstance().removeAll()
        sim.close()
        cloud.close()
    }

    /** Runs the main looper (its clock too: clicks are debounced) until condition holds (30 s at most). */
    private fun awaitTrue(what: String, condition: () -> Boolean) =
        testing.awaitTrue(what, 30_000, Duration.ofMillis(100), condition)

    /** ToastUtils shows its text in a view of its own. */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun open(openIndex: Int = 0) = Robolectric.buildActivity(CameraPlayActivity::class.java,
        Intent(app, CameraPlayActivity::class.java).putExtra("deviceId", "cam-29").putExtra("openIndex", openIndex))
        .setup().also { controller = it }.get()

    /** The player sits first beside the live controls. */
    private fun CameraPlayActivity.player() =
        (findViewById<ViewGroup>(R.id.live_control).parent as ViewGroup).getChildAt(0) as PlayerView

    /** Robolectric draws no hardware layer: the test gives the attached video view the surface a window would. */
    private fun CameraPlayActivity.showVideo() = (findViewById<ViewGroup>(R.id.video_player).getChildAt(0) as TextureView)
        .setSurfaceTexture(SurfaceTexture(false))

    @Test
    fun opensTheDeviceAndPlaysLive() {
        val activity = open()
        activity.showVideo()
        val player = activity.player()
        awaitTrue("the first live frame shown") { activity.findViewById<View>(R.id.loading_content).visibility == View.GONE }
        assertTrue(player.isConnected() && player.isPlaying())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_error).visibility)
    }

    @Test
    fun aRefusedPasswordShowsTheErrorAfterTheListConnectedAheadAndAgainAfterRetry() {
        device.password = "not-pw29"
        val ahead = DeviceFacade("cam-29") // as the device list connects each online device ahead
        val statuses = CopyOnWriteArrayList<Status>()
        ahead.observeConnectStatus { statuses.add(it.status) }
        ahead.connect()
        waitFor("the list's connect refused") { Status.FAILED in statuses }
        val activity = open()
        val player = activity.player()
        val error = activity.findViewById<View>(R.id.ll_error)
        awaitTrue("the error view") { error.visibility == View.VISIBLE }
        var failures = 0 // counted on the main thread, where the player shows each status
        player.observeConnectStatus = Consumer { if (it.status == Status.FAILED) failures++ }
        activity.findViewById<View>(R.id.btn_error).performClick()
        awaitTrue("the error view after retry") { failures > 0 && error.visibility == View.VISIBLE }
    }

    @Test
    fun opensTheSdCardPlaybackAtTheDaysFirstRecording() {
        val start = toDayTime(Date(), 3, 0, 0)
        sim.records.addAll(listOf(longArrayOf(start, start + 600_000), longArrayOf(start + 3_600_000, start + 4_200_000)))
        val activity = open(openIndex = 2)
        val player = activity.player()
        val times = CopyOnWriteArrayList<Long>()
        val timeUpdate = player.onStorageTimeUpdate
        player.onStorageTimeUpdate = { timeUpdate?.invoke(it); times.add(it) }
        activity.showVideo()
        awaitTrue("the recording played") { times.isNotEmpty() }
        assertTrue(times.first() in start until start + 600_000)
    }

    @Test
    fun eachControlTogglesItsSettingOnTheCameraAndFailuresToast() {
        val activity = open()
        val list = activity.findViewById<ViewGroup>(R.id.live_control).findViewById<RecyclerView>(android.R.id.list)
        val adapter = list.adapter as ActionsFragment.ControlAdapter
        fun tap(type: AbiProperties) {
            awaitTrue("the $type control") { adapter.items.any { it.type == type } && list.childCount == adapter.itemCount }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the click debounce
            list.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.type == type })!!.itemView.performClick()
        }
        fun summary(type: AbiProperties) = list.getChildAt(adapter.items.indexOfFirst { it.type == type })
            .findViewById<TextView>(android.R.id.summary).text.toString()

        tap(AbiProperties.AUTO_TRACKING)
        awaitTrue("auto tracking on") { sim.values[SimCamera.AUTO_TRACKING] == 1 }
        awaitTrue("auto tracking shown on") { summary(AbiProperties.AUTO_TRACKING) == "On" }
        tap(AbiProperties.CUSTOM_HUMAN_BODY)
        awaitTrue("human detection on") { sim.values[SimCamera.HUMAN_BODY] == 1 }
        tap(AbiProperties.ALERT_SOUND)
        awaitTrue("the alarm buzzer on") { sim.values[SimCamera.ALARM_BUZZER] == 1 }
        tap(AbiProperties.MD_CAPABILITIES)
        lateinit var facade: DeviceFacade
        activity.withDeviceFacade { facade = it }
        awaitTrue("motion detection on") {
            var detect: Resp<MotionDetectInstruction.MotionDetect>? = null
            MotionDetectInstruction(facade).current { detect = it }
            while (detect == null) Thread.sleep(10)
            detect!!.data == MotionDetectInstruction.MotionDetect(true, 50)
        }
        tap(AbiProperties.AUTO_TRACKING)
        awaitTrue("auto tracking off") { sim.values[SimCamera.AUTO_TRACKING] == 0 }

        facade.disconnect()
        awaitTrue("the camera closed") { !facade.connected() } // the camera closes on a pool thread
        tap(AbiProperties.ALERT_SOUND)
        awaitTrue("the failure toast") { toastText() == app.getString(R.string.control_failed) }
        assertEquals(1, sim.values[SimCamera.ALARM_BUZZER])

        tap(AbiProperties.CUSTOM_SHARE)
        awaitTrue("the share left") { activity.isFinishing }
        assertTrue(account.devices.isEmpty())
    }
}

/*
 * Connects DeviceFacade and DeviceFacadeDelegate to a SimCamera that the CloudServer lists as
 * cam-1 under the account of the stored token. It checks connection statuses, a motion-detect
 * round trip, failure and retry when the camera refuses or stays silent, and what the delegate
 * writes to Room. Statuses are collected into a thread-safe list, and each wait polls until the
 * newest status is no longer CONNECTING. tearDown removes every camera from CameraHub, closes the
 * camera and the cloud, and clears the timeout property so later tests run with the default.
 */
package com.brirolin.core.device.facade

import androidx.room.Room
import com.braradex.app.device.manager.DeviceFacadeDelegate
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceAttributeValueEntity
import com.braradex.core.data.database.model.DeviceDatabase
import com.braradex.core.data.database.model.DeviceEntity
import com.braradex.core.data.result.LatteResult
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.universal.instructions.MotionDetectInstruction
import com.brirolin.core.universal.instructions.MotionDetectInstruction.MotionDetect
import com.brirolin.module.camera.hub.CameraHub
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import simcam.SimCamera
import simcloud.CloudServer
import testing.await

/** Device sessions: the cloud stand-in names the simulated camera, the facade connects and instructs it. */
@RunWith(RobolectricTestRunner::class)
class DeviceFacadeTest {
    private val sim = SimCamera("SIM-000007-ABCDE", "pw7").start(null, 0)
    private val cloud = CloudServer().start(null, 0).also {
        // Adds cam-1 as an owned device of the account that token-1 names, wired to the simulated
        // camera.
        it.addDevice(it.addAccount("token-1", 1, "bob"), "cam-1", "Door", true).camera(sim)
    }
    private val statuses = CopyOnWriteArrayList<Status>()

    init {
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-1")
    }

    @After
    fun tearDown() {
        CameraHub.getInstance().removeAll()
        sim.close()
        cloud.close()
        System.clearProperty("ppcs.connectTimeoutMs")
    }

    private fun connected(facade: DeviceFacade): DeviceFacade {
        // The observer is registered before connect so that the CONNECTING status is recorded too.
        facade.observeConnectStatus { statuses.add(it.status) }
        facade.connect()
        // The wait ends on the first status that is not CONNECTING.
        await { statuses.lastOrNull()?.takeIf { it != Status.CONNECTING } }
        return facade
    }

    @Test
    fun motionDetectRoundTripsThroughTheCloudNamedCamera() {
        val instruction = MotionDetectInstruction(connected(DeviceFacade("cam-1")))
        // A single attempt yields exactly CONNECTING and then SUCCESS.
        assertEquals(listOf(Status.CONNECTING, Status.SUCCESS), statuses)
        var ret: Ret? = null
        instruction.update(MotionDetect(true, 80)) { ret = it }
        assertEquals(true, await { ret }.success)
        var current: Resp<MotionDetect>? = null
        instruction.current { current = it }
        // Reading the setting back returns the values just written, enabled and 80.
        assertEquals(MotionDetect(true, 80), await { current }.data)
    }

    @Test
    fun aDeviceTheCloudDoesNotListFailsToConnect() {
        connected(DeviceFacade("cam-2"))
        // cam-2 is not in the cloud's list, so FAILED arrives without a CONNECTING before it.
        assertEquals(listOf(Status.FAILED), statuses)
    }

    @Test
    fun aSessionThatClosesBeforeTheConnectSucceededIsOneFailureAndARetryConnects() {
        val facade = DeviceFacade("cam-1")
        facade.observeConnectStatus { statuses.add(it.status) }
        fun attempt() = statuses.size.let { n ->
            facade.connect()
            // Looks only at the statuses after the size taken before connect, and also waits for
            // the camera's connectionState to be 2 or 3, so each attempt's settled status is its
            // own.
            await { statuses.drop(n).lastOrNull()?.takeIf { it != Status.CONNECTING && facade.camera?.connectionState in setOf(2, 3) } }
        }
        sim.maxSessions = 0 // too many sessions: state 14, then the session's close (3)
        attempt()
        sim.maxSessions = 8
        sim.silent = true // unreachable: the connect times out, and only the close (3) comes
        // Shortens the connect timeout to 300 ms so the silent attempt fails quickly.
        System.setProperty("ppcs.connectTimeoutMs", "300")
        attempt()
        sim.silent = false
        // With the camera answering and sessions allowed again, the third attempt should connect.
        attempt()
        // Each failed attempt shows up once, with CONNECTING then FAILED, and the retry adds
        // CONNECTING and SUCCESS.
        assertEquals(listOf(Status.CONNECTING, Status.FAILED, Status.CONNECTING, Status.FAILED, Status.CONNECTING, Status.SUCCESS),
            statuses)
    }

    @Test
    fun delegateKeepsWhatTheCameraAnswers() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DeviceDatabase::class.java).build()
        db.deviceDao().insertDeviceList(listOf(DeviceEntity("cam-1", "bob", true, "Door")))
        sim.values[SimCamera.DEVICE_SWITCH] = 0
        // Seeds the camera: the device switch is 0 and the buzzer is 1.
        sim.values[SimCamera.ALARM_BUZZER] = 1
        val delegate = DeviceFacadeDelegate("cam-1", DaoWrapper(db.deviceDao(), db.deviceAttributeDao()))
        delegate.connect()
        // Polls until the row's isOpen has a value, which the delegate writes after it connects.
        await { db.deviceDao().getDevice("cam-1")?.isOpen }

        assertEquals(LatteResult.Success(true), delegate.updateAutoTracking(true).first())
        // The update reaches the camera as 1.
        assertEquals(1, sim.values[SimCamera.AUTO_TRACKING])
        // The buzzer value 1 reads back as true.
        assertEquals(LatteResult.Success(true), delegate.queryAlarmBuzzerStatus())
        assertEquals(sim.timeZone, (delegate.queryTimeZone() as LatteResult.Success).data)
        delegate.queryAttribute()
        assertEquals("Yes", delegate.getDeviceProperties()!!.abilities!!["auto_tracking"])
        // The attribute-value row holds exactly the three values that were queried.
        assertEquals(mapOf(DeviceAttributeValueEntity.AUTO_TRACKING to true, DeviceAttributeValueEntity.IS_ALARM_SOUND to true,
            DeviceAttributeValueEntity.DEVICE_TIME_ZONE to sim.timeZone), db.deviceAttributeDao().getAttributeValue("cam-1")!!.data)
        // The device switch value 0 is kept as isOpen false.
        assertEquals(false, db.deviceDao().getDevice("cam-1")!!.isOpen)
        db.close()
    }
}

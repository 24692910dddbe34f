/*
 * Checks device binding over BLE against a SimBleCamera that is powered on for each test and
 * powered off in tearDown. Every case goes through answer, which hands a callback to the
 * connection and then runs the main looper for 61 simulated seconds, so answers, retries and
 * time-outs all fire before the captured Ret is read.
 */
package com.brirolin.feature.binding.connect.bt

import android.os.Looper
import com.brirolin.core.data.structure.Ret
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import simcam.SimBleCamera

/** Binding over BLE: connect, find the writable characteristic, write the configuration to the simulated camera. */
@RunWith(RobolectricTestRunner::class)
class DeviceBindingConnectionByBluetoothTest {
    private val camera = SimBleCamera("C0:FF:EE:00:00:01").powerOn()
    private val config = """{"ssid":"home-wifi","password":"p@ss word","token":"bind-7"}"""

    @After
    fun tearDown() = camera.powerOff()

    private fun connection(mac: String = "C0:FF:EE:00:00:01") =
        DeviceBindingConnectionByBluetooth(RuntimeEnvironment.getApplication(), mac)

    /** Runs the main looper (where the BLE answers, retries and time-outs run) for a while. */
    private fun answer(send: ((Ret) -> Unit) -> Unit): Ret? {
        // Stays null if the callback never runs within the idle time.
        var ret: Ret? = null
        send { ret = it }
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        return ret
    }

    @Test
    fun theCameraTakesTheConfiguration() {
        val connection = connection()
        assertEquals(true, answer { connection.sendAfterConnected(config, it) }?.success)
        assertEquals(true, connection.isConnected())
        assertEquals(config, camera.received())
    }

    @Test
    fun refusedUnconnectedAndAbsent() {
        // With the camera marked bound, sendAfterConnected must fail with code -1 and nothing may
        // reach the camera. send on a fresh, unconnected connection gives 5, and a MAC with no
        // powered camera behind it gives 6.
        camera.bound = true
        assertEquals(-1, answer { connection().sendAfterConnected(config, it) }?.code)
        assertEquals("", camera.received())
        assertEquals(5, answer { connection().send(config, it) }?.code)
        assertEquals(6, answer { connection("C0:FF:EE:00:00:02").sendAfterConnected(config, it) }?.code)
    }
}

/*
 * Calls the SDK's Authentication, DeviceSharing and TGCoreServiceApi against a CloudServer with
 * one account. The init block stores the cloud's host, clears CoreApiUrl.TG_HOST and then
 * initializes TGCore, in that order. Results arrive through callbacks, so each test keeps them in
 * local vars and polls with await until they are set. tearDown clears Authentication before it
 * closes the cloud.
 */
package com.brirolin.core.access.token

import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.backend.service.api.UserInfo
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.initialization.Configurations
import com.brirolin.core.initialization.TGCore
import com.brirolin.core.sharing.DeviceSharing
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import simcloud.CloudServer
import testing.await

/** The SDK's cloud calls against the cloud stand-in, reached through the host EnvironmentProxy stores. */
@RunWith(RobolectricTestRunner::class)
class CloudServiceTest {
    private val cloud = CloudServer().start(null, 0)
    private val account = cloud.addAccount("token-7", 7, "alice")

    init {
        // The setting that points the SDK at the stand-in: the stored host, which initialize takes up.
        EnvironmentProxy.applyHost(cloud.url())
        CoreApiUrl.TG_HOST = null
        TGCore.initialize(Configurations.Builder(RuntimeEnvironment.getApplication()).setAppId("app-1").build())
    }

    @After
    fun tearDown() {
        // Cleared before the cloud closes, so the next test's configure starts from an empty
        // Authentication.
        Authentication.clear()
        cloud.close()
    }

    @Test
    fun aKnownTokenNamesItsUser() {
        var user: UserInfo? = null
        Authentication.configure("token-7") { user = it.data }
        assertEquals("alice", await { user }.account)
        // A known token names its account in the callback and also sets the user id, 7 here, in
        // HttpConfigurations.
        assertEquals(7, HttpConfigurations.getInstance().userId())
    }

    @Test
    fun anUnknownTokenFailsAndTellsTheVerificationObservers() {
        var failures = 0
        Authentication.observeOnVerificationFailed { failures++ }
        var code: Int? = null
        Authentication.configure("stale") { code = if (it.success) 0 else it.code }
        // An unknown token ends in code 401, not success.
        assertEquals(401, await { code })
        // The failure also reaches the observer registered before configure.
        await { failures.takeIf { it > 0 } }
    }

    @Test
    fun quittingASharedDeviceTakesItOffTheList() {
        cloud.addDevice(account, "own", "Door", true)
        // Flag true makes the device owned and false makes it shared, which decides whether quit
        // is allowed.
        cloud.addDevice(account, "shared", "Garden", false)
        HttpConfigurations.getInstance().setUserToken("token-7")
        var message: String? = null
        DeviceSharing.quit("own") { message = it.message }
        // The owned device is refused with the cloud's message.
        assertEquals("the owner cannot quit sharing", await { message })
        var quit: Boolean? = null
        DeviceSharing.quit("shared") { quit = it.success }
        assertTrue(await { quit })
        val list = runBlocking { TGCoreServiceApi.call { deviceList(0, 20) } }.data!!
        // The first page of 20 lists only the owned device, and the total drops to 1.
        assertEquals(listOf("own") to 1, list.list!!.map { it.deviceId } to list.total)
    }
}

/*
 * Tests CardPlayBackViewModel on a SimCamera and a CloudServer. It covers the day's SD-card
 * recordings turned into timeline cards, playing the first of them, seeks both inside and outside
 * recordings, stale time updates being dropped, and message categories fetched with a valid and an
 * expired token. A coroutine on Dispatchers.IO collects viewEvents into a thread-safe list from
 * construction on, so events sent while a query runs are kept. State is read through withState,
 * and awaitTrue polls it.
 */
package com.braradex.app.device.vm

import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.withState
import com.braradex.app.device.R
import com.braradex.app.message.domain.QueryMessageCategoryUseCase
import com.braradex.core.ui.view.scheduletimeruler.model.CardModel
import com.braradex.core.ui.view.scheduletimeruler.model.toDayTime
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.cloud.message.MessageCategory
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.module.camera.hub.CameraHub
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import simcam.SimCamera
import simcloud.CloudServer
import testing.awaitTrue

/** SD-card playback's view model on the simulated camera, and its message categories from the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardPlayBackViewModelTest {
    private val sim = SimCamera("SIM-000019-ABCDE", "pw19").start(null, 0)
    private val cloud = CloudServer().start(null, 0)
    private val device = cloud.addDevice(cloud.addAccount("token-19", 19, "bo"), "cam-19", "Porch", true).camera(sim)
    private val vm = CardPlayBackViewModel(CardPlayBackState(), RuntimeEnvironment.getApplication(), Dispatchers.IO,
        QueryMessageCategoryUseCase())
    private val events = CopyOnWriteArrayList<CardPlayBackEvent>()
    /**
     * Collection starts as soon as this property is initialized, before any test call, and the
     * scope is cancelled in tearDown.
     */
    private val scope = CoroutineScope(Dispatchers.IO).apply { launch { vm.viewEvents.collect { events.add(it) } } }

    init {
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-19")
    }

    @After
    fun tearDown() {
        scope.cancel()
        CameraHub.getInstance().removeAll()
        sim.close()
        cloud.close()
    }

    @Test
    fun listsTheDaysRecordingsPlaysTheFirstAndSeeksOnlyIntoRecordings() {
        val first = toDayTime(Date(), 1, 0, 0)
        val second = toDayTime(Date(), 2, 0, 0)
        // Two records, one of ten minutes and one of five.
        sim.records.addAll(listOf(longArrayOf(first, first + 600_000), longArrayOf(second, second + 300_000)))
        val facade = DeviceFacade("cam-19").apply { connect() }
        awaitTrue("connected") { facade.connected() }

        vm.queryStorageList(facade, Date(first))
        awaitTrue("the day's cards") { withState(vm) { it.storageList } is Success }
        val color = com.braradex.core.ui.R.color.black15
        // Each card has empty strings, the record's bounds and the black15 color.
        assertEquals(listOf(CardModel("", "", first, first + 600_000, color = color),
            CardModel("", "", second, second + 300_000, color = color)), withState(vm) { it.storageList() })
        awaitTrue("the first recording played") { events.isNotEmpty() }
        // Listing the day plays the first record from its start, and nothing else is sent.
        assertEquals(CardPlayBackEvent.PlayStorage(first), events.single())

        events.clear()
        vm.seekTo(second + 60_000)
        // first + 1_200_000 lies after the first record's ten-minute end; the app string
        // no_video_please_to_scroll answers it.
        vm.seekTo(first + 1_200_000)
        awaitTrue("two answers") { events.size == 2 }
        val noRecord = RuntimeEnvironment.getApplication().getString(R.string.no_video_please_to_scroll)
        // Compared as a set, because the two answers can arrive in either order.
        assertEquals(setOf(CardPlayBackEvent.PlayStorage(second + 60_000), CardPlayBackEvent.NoFindRecord4List(noRecord)),
            events.toSet())

        // after a seek, times far from it are stale frames: three are dropped, a fourth (dropped too) ends the wait
        events.clear()
        repeat(3) { vm.timeUpdate(second) }
        vm.timeUpdate(second + 500)
        // With the wait over, this update, one second past the seek target second + 60_000, is the
        // only one passed on.
        vm.timeUpdate(second + 61_000)
        awaitTrue("a time update") { events.isNotEmpty() }
        assertEquals(CardPlayBackEvent.PlayTimeUpdate(second + 61_000), events.single())
    }

    @Test
    fun messageCategoriesComeFromTheCloudAndFailWithoutAccess() {
        // Without sound, the server returns motion and body in that order.
        device.categories.remove("sound")
        vm.queryCategory("cam-19")
        awaitTrue("the categories") { withState(vm) { it.category } is Success }
        assertEquals(listOf(MessageCategory("motion"), MessageCategory("body")), withState(vm) { it.category() })

        // The server refuses the changed token, so the query ends in Fail.
        HttpConfigurations.getInstance().setUserToken("expired")
        vm.queryCategory("cam-19")
        awaitTrue("the failure") { withState(vm) { it.category } is Fail }
    }
}

/*
 * Drives DeviceBoundViewModel with its real use cases against a CloudServer and an in-memory Room
 * database, checking both the states it emits and the rows the DAO holds. The order of
 * construction matters: the first init block creates the cloud's account and 25 devices and
 * applies the host, token and stored account name before the vm field is built, and only then is
 * the state collector attached. Each state goes into a thread-safe list, so query can clear it,
 * send an action and poll until that load has ended. The tests cover paging, a reload, a rejected
 * token and a thumbnail refresh that fails.
 */
package com.braradex.app.device.vm

import android.content.Context
import androidx.room.Room
import com.airbnb.mvrx.Mavericks
import com.blankj.utilcode.util.Utils
import com.braradex.app.device.domain.DeviceInfoListQueryUseCase
import com.braradex.app.device.domain.DeviceOnlineStatusUseCase
import com.braradex.app.device.domain.DeviceSimpleInfoUseCase
import com.braradex.app.device.domain.DeviceThumbnailUseCase
import com.braradex.app.device.domain.ServiceUrlUseCase
import com.braradex.app.device.manager.DeviceGlobalManager
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceDatabase
import com.braradex.core.data.database.model.DeviceEntity
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import simcloud.CloudServer
import testing.await

/** The device list against the cloud stand-in: a first page, the next page, a reload. */
@RunWith(RobolectricTestRunner::class)
class DeviceBoundViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Property initializers and init blocks run in declaration order, so the server, account and
     * database all exist before the init block below uses them.
     */
    private val cloud = CloudServer().start(null, 0)
    private val account = cloud.addAccount("token-3", 3, ACCOUNT)
    private val db = Room.inMemoryDatabaseBuilder(app, DeviceDatabase::class.java).allowMainThreadQueries().build()
    private val dao = db.deviceDao()

    init {
        (1..25).forEach { cloud.addDevice(account, "cam-%02d".format(it), "Camera $it", it != 2) }
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-3")
        // Stored under the same ACCOUNT that every DAO lookup in this class uses, so the rows the
        // view model writes can be found again.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("account_name", ACCOUNT).commit()
        Mavericks.initialize(app)
        Utils.init(app) // as the library's own provider does at an app's start
    }

    /**
     * Sets io to Dispatchers.IO after construction, so the background work runs on real threads
     * and results have to be polled with await.
     */
    private val vm = DeviceBoundViewModel(DeviceBoundState(), DeviceInfoListQueryUseCase(), DeviceOnlineStatusUseCase(),
        DeviceThumbnailUseCase(), ServiceUrlUseCase(), DeviceSimpleInfoUseCase(), DeviceGlobalManager(),
        DaoWrapper(dao, db.deviceAttributeDao()), app).also { it.io = Dispatchers.IO }
    /**
     * Copy-on-write because the collector appends from the emitting thread while the test thread
     * reads and clears the list.
     */
    private val states = CopyOnWriteArrayList<DeviceBoundState>()

    init {
        // Unconfined runs each collection on whichever thread emits, with no dispatch in between.
        vm.stateFlow.onEach { states.add(it) }.launchIn(CoroutineScope(Dispatchers.Unconfined))
    }

    @After
    fun tearDown() {
        db.close()
        cloud.close()
    }

    /** Runs the query and returns the state it ends in. */
    private fun query(loadMore: Boolean): DeviceBoundState {
        states.clear()
        vm.handle(DeviceBoundAction.QueryListAction(loadMore))
        // The wait is over only when the newest state is not loading and some state since the
        // clear was loading, so an idle state left from before the action cannot end it early.
        return await { states.lastOrNull()?.takeIf { last -> !last.isLoading && states.any { it.isLoading } } }
    }

    /**
     * The rows may be written after the state settles, so this polls the DAO until check passes
     * and then returns that list.
     */
    private fun stored(check: (List<DeviceEntity>) -> Boolean) = await { dao.getDeviceList(ACCOUNT).takeIf(check) }

    @Test
    fun loadsAPageThenTheNextAndReloadsFromTheFirst() {
        val first = query(false)
        // Of 25 devices, the first page holds 20: total 25, count 20, offset 0, and more to come.
        assertEquals(listOf(25, 20, 0, true), listOf(first.total, first.count, first.offset, first.hasMore))
        stored { it.size == 20 }

        val more = query(true)
        // The remaining 5 raise count to 25 at offset 1, so count is cumulative and offset counts
        // pages, not rows; hasMore then turns false.
        assertEquals(listOf(25, 1, false), listOf(more.count, more.offset, more.hasMore))
        stored { it.size == 25 }

        // A reload keeps only the first page, with the names the cloud has now.
        cloud.devices.getValue("cam-01").name = "Porch"
        query(false)
        val list = stored { it.size == 20 && it.any { d -> d.deviceName == "Porch" } }
        // cam-02 was added with false as its last argument and comes back from the cloud with
        // isOwner false.
        assertEquals(false, list.first { it.deviceId == "cam-02" }.isOwner)
    }

    @Test
    fun aFailedQueryKeepsTheStoredList() {
        query(false)
        stored { it.size == 20 }
        HttpConfigurations.getInstance().setUserToken("stale")
        // Once the token is rejected, the state's count and the stored rows both keep the 20 from
        // the first load.
        assertEquals(20, query(false).count)
        assertEquals(20, dao.getDeviceList(ACCOUNT).size)
    }

    @Test
    fun aFailedThumbnailRefreshDoesNotEscapeTheViewModel() {
        val escaped = CopyOnWriteArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Swaps the process-wide handler to catch anything thrown out of a coroutine; the finally
        // puts the old one back for later tests.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped.add(e) }
        try {
            HttpConfigurations.getInstance().setUserToken("stale")
            // Counts the live child jobs of viewModelScope; the refresh has ended when the count
            // is back to its value before the action.
            val running = { vm.viewModelScope.coroutineContext.job.children.count() }
            val before = running()
            vm.handle(DeviceBoundAction.RefreshThumbnailAction(listOf("cam-01")))
            await { (running() == before).takeIf { it } }
            assertEquals(emptyList<Throwable>(), escaped)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    private companion object {
        /**
         * The account name shared by the cloud account, the stored preference and every DAO
         * lookup.
         */
        const val ACCOUNT = "13812345678"
    }
}

/*
 * Loads the account's bound devices page by page from remote use cases, merges them with the local
 * device rows, writes the result back through the device DAO and exposes the stored list as a
 * flow. Actions arrive through handle: a list query fetches pages and online state, and a
 * thumbnail refresh updates cover URLs. Loading a list page also updates an LRU cache of at most
 * three device facades, connecting the ones for online devices. Loading page 0 resets state: it
 * clears device attributes, evicts every facade and deletes local rows that are missing from the
 * new page.
 */
package com.braradex.app.device.vm

import android.content.Context
import android.util.LruCache
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.HiltMavericksViewModelFactory
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.braradex.app.device.domain.DeviceInfoListQueryUseCase
import com.braradex.app.device.domain.DeviceOnlineStatusUseCase
import com.braradex.app.device.domain.DeviceSimpleInfoUseCase
import com.braradex.app.device.domain.DeviceThumbnailUseCase
import com.braradex.app.device.domain.PresetInstructionCache
import com.braradex.app.device.domain.ServiceUrlUseCase
import com.braradex.app.device.manager.DeviceFacadeDelegate
import com.braradex.app.device.manager.DeviceGlobalManager
import com.braradex.core.ai.instructions.CruiseInstructionCache
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.common.platform.LatteViewModel
import com.braradex.core.common.utils.AccountPreference
import com.braradex.core.common.utils.toAnyMap
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceEntity
import com.braradex.core.data.result.LatteResult
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import io.socket.client.Url
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Created through the assisted Factory below, so only the initial Mavericks state is passed in and
 * the other dependencies are injected.
 */
class DeviceBoundViewModel @AssistedInject constructor(
    @Assisted initialState: DeviceBoundState,
    private val deviceInfoQueryUseCase: DeviceInfoListQueryUseCase,
    private val deviceOnlineStatusUseCase: DeviceOnlineStatusUseCase,
    private val deviceThumbnailUseCase: DeviceThumbnailUseCase,
    private val serviceUrlUseCase: ServiceUrlUseCase,
    private val deviceSimpleInfoUseCase: DeviceSimpleInfoUseCase,
    val deviceFacadeManager: DeviceGlobalManager,
    var daoWrapper: DaoWrapper,
    private val context: Context
) : LatteViewModel<DeviceBoundState, DeviceBoundAction, DeviceBoundEvent>(initialState) {

    /**
     * Field-injected after construction, so it is only usable once injection has finished; init
     * and the cache setup do not use it.
     */
    @Inject
    @Dispatcher(latteDispatcher = LatteDispatchers.IO)
    lateinit var io: CoroutineDispatcher


    /**
     * Keyed by deviceId. get() on a missing key calls create, so a lookup always yields a
     * delegate, and adding a fourth one evicts the least recently used delegate.
     */
    private val deviceFacadeCache =
        object : LruCache<String, DeviceFacadeDelegate>(MAX_CACHE_COUNT) {
            // Builds a new delegate for the key; it shares this view model's daoWrapper.
            override fun create(key: String): DeviceFacadeDelegate {
                LogUtils.e("device facade add to cache [$key]")
                return DeviceFacadeDelegate(key, daoWrapper)
            }

            override fun entryRemoved(
                evicted: Boolean,
                key: String?,
                oldValue: DeviceFacadeDelegate?,
                newValue: DeviceFacadeDelegate?
            ) {
                super.entryRemoved(evicted, key, oldValue, newValue)
                // LRU eviction, evictAll() and remove() (no new value) tear a facade down; only a
                // replacing value keeps the old one connected.
                if (evicted || newValue == null) {
                    LogUtils.e("device facade will disconnect [${oldValue?.deviceId}]")
                    if (oldValue != null) {
                        oldValue.disconnect()
                        // 清理指令缓存
                        CruiseInstructionCache.remove(oldValue.deviceId)
                        PresetInstructionCache.remove(oldValue.deviceId)
                    }
                }
            }
        }

    /**
     * Observes the rows for the account name read when the view model is built.
     * WhileSubscribed(5000) keeps the DAO flow running for five seconds after the last collector
     * leaves, and Loading is shown until the first emission.
     */
    val deviceListState: StateFlow<LatteResult<List<DeviceEntity>>> =
        daoWrapper.deviceDao.getDeviceListFlow(AccountPreference.accountName)
            .map { LatteResult.Success(it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = LatteResult.Loading
            )


    init {
        // Empties the global manager when this view model is created.
        deviceFacadeManager.clear()
    }

    /**
     * Runs as a separate coroutine, so queryDeviceList carries on without waiting for the delete
     * to finish.
     */
    private fun removeAllDeviceAttr() {

        viewModelScope.launch(io) {
            LogUtils.e("====  清除所有设备能力  ====")
            daoWrapper.deviceAttributeDao.deleteAll()
        }

    }

    private fun loadServiceUrl() {
        viewModelScope.launch {
            try {
                val deviceId = PushServiceFactory.getCloudPushService().deviceId
                val result = serviceUrlUseCase.invoke(deviceId)
                LogUtils.e("result", result)
            } catch (e: Exception) {
                LogUtils.e(e);
            }

        }
    }

    /**
     * Only these two action types do anything; any other action is ignored.
     */
    override fun handle(action: DeviceBoundAction) {
        if (action is DeviceBoundAction.QueryListAction) {
            queryDeviceList(action.loadMore)
        } else if (action is DeviceBoundAction.RefreshThumbnailAction) {
            refreshThumbnail(action)
        }
    }

    /**
     * 更新列表封面
     */
    private fun refreshThumbnail(action: DeviceBoundAction.RefreshThumbnailAction) {

        // Example: an old thumbnail at /a/1.jpg?sig=x and a new one at /a/1.jpg?sig=y have the
        // same path, so the row is left alone. Only a change of path, with both paths non-empty,
        // counts as a new cover.
        viewModelScope.launch(io) {
            try {
                val thumbnailMap = deviceThumbnailUseCase.invoke(action.ids)
                val local = daoWrapper.deviceDao.getDeviceList(AccountPreference.accountName)
                val list = ArrayList<DeviceEntity>()
                local.forEach { old ->
                    //只更新线上封面，本地存在则使用本地
                    val localCover: String? = AccountPreference.getSaveThumbnailPath(old.deviceId)
                    // A valid local cover always wins and is written back even if it already
                    // equals the stored thumbnail.
                    if (localCover != null && ImageUtils.isImage(localCover)) {
                        LogUtils.e("本地封面存在，使用本地封面: $localCover")
                        list.add(old.copy(thumbnail = localCover))
                    } else {
                        val newUrl = thumbnailMap[old.deviceId]?.url ?: ""
                        val oldPath = Url.parse(old.thumbnail ?: "").path
                        val newPath = Url.parse(newUrl).path
                        if (newPath.isNotEmpty() && oldPath.isNotEmpty() && oldPath != newPath) {
                            // 封面内容不一致，覆盖本地
                            list.add(old.copy(thumbnail = newUrl))
                        }
                    }
                }

                // Only changed rows are written; any exception is logged and the database is left
                // untouched.
                if (list.isNotEmpty()) {
                    //更新为新的封面
                    daoWrapper.deviceDao.updateDevices(list)
                } else {
                    LogUtils.e("没有新的截图")
                }

            } catch (e: Exception) {
                LogUtils.e("refreshThumbnail error", e)
            }
        }

    }

    /**
     * Marks the state as loading, fetches one page, merges it with the local rows, publishes the
     * counts, upserts the page, then connects or drops facades according to online state.
     */
    private fun queryDeviceList(loadMore: Boolean) {
        setState {
            copy(isLoading = true)
        }

        viewModelScope.launch(io) {
            try {
                LogUtils.e(">>>>>>>>> queryDeviceList loading <<<<<<<<<< ${Thread.currentThread()}")

                if (deviceFacadeCache.size() == -1) {
                    deviceFacadeCache.resize(MAX_CACHE_COUNT)
                }

                // Example: with a stored offset of 2, loadMore requests page 3, and a plain query
                // always requests page 0.
                val nextPage = if (loadMore) awaitState().offset + 1 else 0

                if (nextPage == 0) {
                    removeAllDeviceAttr()
                }

                val deviceListPagination = deviceInfoQueryUseCase.invoke(nextPage)
                val deviceList = deviceListPagination.list ?: ArrayList()
                val total = deviceListPagination.total ?: 0

                // 过滤出有 deviceId 的设备
                val validDevices = deviceList.filter { !it.deviceId.isNullOrEmpty() }
                val deviceIds = validDevices.map { it.deviceId!! }

                // Evicting the cache goes through entryRemoved, so every cached facade is
                // disconnected and its instruction caches are removed.
                if (nextPage == 0 || total == 0 || deviceIds.isEmpty()) {
                    deviceFacadeCache.evictAll()
                    deviceFacadeManager.clear()
                }

                val deviceOnlineMap = deviceOnlineStatusUseCase.invoke(deviceIds)

                // 封面
                val deviceThumbnailMap = deviceThumbnailUseCase.invoke(deviceIds)

                // Unlike validDevices, this keeps ids that are empty strings; those ids were not
                // queried, so they end up offline and without a thumbnail.
                val devices = deviceList.filter { it.deviceId != null }
                val readyDeviceList = devices.map { device ->
                    val isOnline = deviceOnlineMap[device.deviceId!!]?.isOnline ?: false
                    var connectionMode = device.connectionMode

                    // The fallback from the abilities map is only used when a new entity is built
                    // below.
                    if (connectionMode.isNullOrEmpty()) {
                        connectionMode = device.deviceAbilities?.toAnyMap()?.get("network") as? String
                    }

                    val oldDevice: DeviceEntity? =
                        daoWrapper.deviceDao.getDevice(device.deviceId!!)

                    // An existing row keeps its own connectionMode, productName and extra info.
                    // The thumbnail is replaced by the remote URL, or set to null when there is
                    // none.
                    if (oldDevice != null) {
                        oldDevice.copy(
                            accountName = AccountPreference.accountName,
                            isOwner = device.isOwner ?: false,
                            deviceName = device.deviceName ?: "",
                            thumbnail = deviceThumbnailMap[device.deviceId!!]?.url,
                            isOnline = isOnline
                        )
                    } else {
                        // A new device with no mode from either source is stored as "lan".
                        DeviceEntity(
                            deviceId = device.deviceId!!,
                            accountName = AccountPreference.accountName,
                            isOwner = device.isOwner ?: false,
                            deviceName = device.deviceName ?: "",
                            thumbnail = deviceThumbnailMap[device.deviceId!!]?.url,
                            isOnline = isOnline,
                            connectionMode = connectionMode ?: "lan",
                            productName = device.productName,
                            extraInfoMap = device.extraDeviceAttributes
                        )
                    }
                }

                val localDeviceList: List<DeviceEntity> =
                    daoWrapper.deviceDao.getDeviceList(AccountPreference.accountName)

                // On page 0 the count is the page size. On later pages it adds the local row count
                // read before the upsert, so 10 stored rows plus a page of 10 gives 20.
                var count = readyDeviceList.size.toLong()

                // Example: local rows A, B, C and page 0 returning A, B means C is deleted and its
                // facade is removed, which disconnects it.
                if (nextPage == 0) {
                    val shouldDeleteDeviceIdList = localDeviceList.filter { deleteDeviceEntity ->
                        readyDeviceList.none { it.deviceId == deleteDeviceEntity.deviceId }
                    }.map { it.deviceId }

                    LogUtils.e("will delete devices count : ${shouldDeleteDeviceIdList.size}")

                    if (shouldDeleteDeviceIdList.isNotEmpty()) {
                        daoWrapper.deviceDao.deleteDevices(shouldDeleteDeviceIdList)
                        shouldDeleteDeviceIdList.forEach {
                            deviceFacadeCache.remove(it)
                        }
                    }
                } else {
                    count += daoWrapper.deviceDao.deviceListCount(AccountPreference.accountName)
                }

                // State is published before upsertDevices runs, so observers may see the new
                // counts while the database still holds the old rows.
                setState {
                    // The offset is saved as the page just fetched, and the next loadMore builds
                    // on it.
                    copy(total = total, count = count.toInt(), offset = nextPage, isLoading = false)
                }

                // 插入设备
                LogUtils.e("插入数据：：${readyDeviceList.size}条")
                daoWrapper.deviceDao.upsertDevices(
                    readyDeviceList
                )

                // Each online id goes through get(), which may create a facade and evict the
                // oldest when a fourth one is added. A facade that is not yet connected connects,
                // and a connected one queries its switch state.
                deviceOnlineMap.forEach {
                    val did = it.key
                    val isOnline = it.value.isOnline ?: false
                    if (isOnline) {
                        // 需要预加载
                        LogUtils.e("设备[$did]在线，预加载 。。。。")
                        deviceFacadeCache[did]?.also {
                            if (!it.isConnected()) {
                                it.connect()
                            } else {
                                it.queryDeviceSwitch()
                            }
                        }

                    } else {
                        // Offline devices are dropped, and remove() disconnects them.
                        deviceFacadeCache.remove(did)
                    }
                }

                LogUtils.e(">>>>>>>>> queryDeviceList finish <<<<<<<<<< count = $count")

            } catch (e: Exception) {
                // The offset stays unchanged on failure, so a following loadMore requests the same
                // page again.
                LogUtils.e("queryDeviceList error", e)
                setState {
                    copy(isLoading = false)
                }
            }
        }
    }

    /**
     * An empty id is ignored; removing an id disconnects its facade through entryRemoved.
     */
    fun removeCache(deviceId: String) {
        if (deviceId.isNotEmpty()) deviceFacadeCache.remove(deviceId)
    }

    /**
     * Mavericks gets this view model through the Hilt-backed factory that this companion object
     * delegates to.
     */
    companion object :
        MavericksViewModelFactory<DeviceBoundViewModel, DeviceBoundState> by HiltMavericksViewModelFactory(
            DeviceBoundViewModel::class.java
        ) {
        /**
         * Caps how many device facades are held, and may be connected, at the same time.
         */
        private const val MAX_CACHE_COUNT = 3
    }

    /**
     * Hilt implements this factory so that Mavericks can pass in the initial state.
     */
    @AssistedFactory
    interface Factory : AssistedViewModelFactory<DeviceBoundViewModel, DeviceBoundState> {
        override fun create(state: DeviceBoundState): DeviceBoundViewModel
    }


    /**
     * Treats willOpenNotifyDeviceId as a one-shot request. It is cleared after every attempt,
     * whether or not a matching device row exists, so the player screen opens at most once per
     * stored id.
     */
    fun openNotifyClick() {
        viewModelScope.launch(io) {
            if (AccountPreference.willOpenNotifyDeviceId.isEmpty()) return@launch

            val device: DeviceEntity? =
                daoWrapper.deviceDao.getDevice(AccountPreference.willOpenNotifyDeviceId)
            if (device != null) {
                ARouter.getInstance().build("/device/cam_player")
                    .withString("deviceId", device.deviceId)
                    .navigation()
            }
            AccountPreference.willOpenNotifyDeviceId = ""
        }
    }


    /**
     * The lookup creates a facade when none is cached, which can evict another one. The returned
     * flow runs upstream on io and is collected in viewModelScope until the view model is cleared.
     */
    fun openDevice(deviceId: String) {

        deviceFacadeCache[deviceId]
            .updateDeviceSwitch(true)
            .onEach { LogUtils.e("openDevice [$deviceId] : $it") }
            .flowOn(io)
            .launchIn(viewModelScope)

    }

    override fun onCleared() {
        super.onCleared()
        // Disconnects every cached facade and clears their instruction caches before the view
        // model goes away.
        deviceFacadeCache.evictAll()
    }

}

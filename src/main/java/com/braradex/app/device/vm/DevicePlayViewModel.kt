/*
 * Device screen view model built the Mavericks-Hilt way. The screen hands in a DevicePlayState
 * carrying the device id, and Dagger supplies the DAO wrapper and the IO dispatcher. The companion
 * object lets Mavericks find the assisted Factory. The view model passes its wrapper up to the
 * base class and reads the device row through getDevice.
 */
package com.braradex.app.device.vm

import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.HiltMavericksViewModelFactory
import com.braradex.app.device.manager.DeviceFacadeProxy
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.common.platform.LatteViewEvents
import com.braradex.core.common.platform.LatteViewModelAction
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceEntity
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

/**
 * The default value lets Kotlin build the state with no arguments.
 */
data class DevicePlayState(val deviceId: String = "") : MavericksState

/** The device screen: the device in the database and its session ([deviceFacadeDelegate]). */
class DevicePlayViewModel @AssistedInject constructor(
    @Assisted initialState: DevicePlayState,
    val daoWrapper: DaoWrapper,
    @Dispatcher(LatteDispatchers.IO) val io: CoroutineDispatcher,
) : BaseDeviceViewModel<DevicePlayState, LatteViewModelAction, LatteViewEvents>(initialState) {

    override fun createDaoWrapper() = daoWrapper

    override fun validateDeviceFacadeProxy(deviceFacadeProxy: DeviceFacadeProxy) {}

    override fun handle(action: LatteViewModelAction) {}

    /**
     * Gives the DAO's flow for this id unchanged, so collectors follow it rather than reading
     * once.
     */
    fun getDevice(deviceId: String): Flow<DeviceEntity?> = daoWrapper.deviceDao.getDeviceFlow(deviceId)

    @AssistedFactory
    interface Factory : AssistedViewModelFactory<DevicePlayViewModel, DevicePlayState> {
        override fun create(state: DevicePlayState): DevicePlayViewModel
    }

    companion object : MavericksViewModelFactory<DevicePlayViewModel, DevicePlayState>
    by HiltMavericksViewModelFactory(DevicePlayViewModel::class.java)
}

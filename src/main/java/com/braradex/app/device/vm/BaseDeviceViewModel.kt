/*
 * Base view model for device screens; it holds one DeviceFacadeProxy and one DeviceFacadeDelegate
 * and exposes device rows from the database as StateFlows. Subclasses supply the DaoWrapper and a
 * check that runs on each proxy given to initialDeviceFacadeProxy. initialDeviceFacadeProxy must
 * be called before withDeviceFacade; otherwise the action is skipped and only an error is logged.
 * onCleared disconnects whichever proxy and delegate are held at that moment.
 */
package com.braradex.app.device.vm

import com.airbnb.mvrx.MavericksState
import com.blankj.utilcode.util.LogUtils
import com.braradex.app.device.manager.DeviceFacadeDelegate
import com.braradex.app.device.manager.DeviceFacadeProxy
import com.braradex.core.common.platform.LatteViewEvents
import com.braradex.core.common.platform.LatteViewModel
import com.braradex.core.common.platform.LatteViewModelAction
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceAndAttrValueEntity
import com.braradex.core.data.database.model.DeviceAttributeValueEntity
import com.braradex.core.data.result.LatteResult
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

abstract class BaseDeviceViewModel<S : MavericksState, VA : LatteViewModelAction, VE : LatteViewEvents>(
    initialState: S
) : LatteViewModel<S, VA, VE>(initialState) {

    private var deviceFacadeProxy: DeviceFacadeProxy? = null

    var deviceFacadeDelegate: DeviceFacadeDelegate? = null

    protected abstract fun createDaoWrapper(): DaoWrapper

    /**
     * Runs right after the proxy is stored, so the proxy is already reachable through
     * withDeviceFacade while the check runs.
     */
    protected abstract fun validateDeviceFacadeProxy(deviceFacadeProxy: DeviceFacadeProxy)

    fun createDeviceFacadeDelegate(deviceId: String) {
        // Each call replaces the stored delegate; onCleared disconnects only the one held at that
        // time.
        deviceFacadeDelegate = DeviceFacadeDelegate(deviceId, createDaoWrapper())
    }

    /**
     * Null rows are dropped, so the flow stays at Loading until a row exists. Upstream collection
     * stops 5000 ms after the last subscriber leaves, and every call builds a new StateFlow.
     */
    fun getDeviceAndAttr(deviceId: String): StateFlow<LatteResult<DeviceAndAttrValueEntity>> =
        createDaoWrapper().deviceDao.getDeviceAndAttrValueFlow(deviceId)
            .filterNotNull()
            .map { LatteResult.Success(it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5 * 1000),
                initialValue = LatteResult.Loading
            )

    /**
     * Uses the same pipeline as getDeviceAndAttr, but for the attribute-value row.
     */
    fun getDeviceAndAttrValue(deviceId: String): StateFlow<LatteResult<DeviceAttributeValueEntity>> =
        createDaoWrapper().deviceDao.getDeviceAttributeValueFlow(deviceId)
            .filterNotNull()
            .map { LatteResult.Success(it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5 * 1000),
                initialValue = LatteResult.Loading
            )


    fun initialDeviceFacadeProxy(deviceId: String) {
        initialDeviceFacadeProxy(DeviceFacadeProxy(deviceId))
    }

    fun initialDeviceFacadeProxy(deviceFacadeProxy: DeviceFacadeProxy) {
        this.deviceFacadeProxy = deviceFacadeProxy
        validateDeviceFacadeProxy(deviceFacadeProxy)
    }

    fun withDeviceFacade(action: (DeviceFacadeProxy) -> Unit) {
        deviceFacadeProxy?.run {
            action.invoke(this)
        } ?: kotlin.run {
            LogUtils.e("先调用initialDeviceFacadeProxy:: ${javaClass.name}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        deviceFacadeProxy?.disconnect()
        deviceFacadeDelegate?.disconnect()
    }
}

/*
 * Queries a device's state through its DeviceFacadeDelegate as one suspend sequence. Attributes
 * are fetched only when no properties are cached, and the switch result is posted as an event only
 * on success. The remaining queries then run in order before the optional callback.
 */
package com.braradex.app.device.vm

import com.braradex.app.device.manager.DeviceFacadeDelegate
import com.braradex.core.data.result.LatteResult

internal suspend fun DeviceControlViewModel.queryDeviceStatus(
    deviceFacadeDelegate: DeviceFacadeDelegate,
    asyncBlock: (() -> Unit)?
) {
    if (deviceFacadeDelegate.getDeviceProperties() == null) {
        deviceFacadeDelegate.queryAttribute()
    }
    // Cleared before the switch query, so the flag is already false even if a later query throws.
    isFirstCheckStatus = false
    val switchDeviceResult = deviceFacadeDelegate.queryDeviceSwitch(2)
    if (switchDeviceResult is LatteResult.Success) {
        _viewEvents.post(DeviceControlEvents.DeviceSwitchEvent(switchDeviceResult.data))
    }
    //时区
    deviceFacadeDelegate.queryTimeZone()
    //自动跟踪
    deviceFacadeDelegate.queryAutoTracking()
    deviceFacadeDelegate.queryHumanBodyStatus()
    deviceFacadeDelegate.queryAlarmBuzzerStatus()
    //预置点能力
    deviceFacadeDelegate.queryPresetAbility()
    //Mic Off/On
    deviceFacadeDelegate.queryMicState()
    //预置点指令
    allPresetInstructionUseCase.invoke(deviceFacadeDelegate.getDeviceFacade())
    //巡航任务
    deviceFacadeDelegate.queryWatchPoint()
    asyncBlock?.invoke()
}

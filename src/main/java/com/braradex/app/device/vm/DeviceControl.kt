/*
 * Builds the control tiles of the device screen. On QueryControl, the view model waits for the
 * facade to connect. It then reads motion detection from the device into the attribute database
 * and runs the remaining status query. When that query calls back, controls becomes Success.
 * getCurrentControlStatus combines the device-row flow and the attribute-value flow into a
 * DeviceControl list, filtered by abilities, ownership and SD card, and control turns each entry
 * into its label, on/off summary and color. Hilt's assisted injection creates the view model with
 * its initial state.
 */
package com.braradex.app.device.vm

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.HiltMavericksViewModelFactory
import com.braradex.app.device.R
import com.braradex.app.device.domain.AllPresetInstructionUseCase
import com.braradex.app.device.manager.DeviceFacadeDelegate
import com.braradex.app.device.manager.DeviceFacadeProxy
import com.braradex.app.device.utils.AbiProperties
import com.braradex.app.device.utils.hasSDCard
import com.braradex.app.device.utils.isSupportAlarm
import com.braradex.app.device.utils.isSupportHumanBody
import com.braradex.app.device.utils.isSupportMDCapabilities
import com.braradex.app.device.utils.isSupportMotionTrack
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.common.platform.LatteViewEvents
import com.braradex.core.common.platform.LatteViewModelAction
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceAttributeValueEntity.Companion.AUTO_TRACKING
import com.braradex.core.data.database.model.DeviceAttributeValueEntity.Companion.BODY_DET_FLAG
import com.braradex.core.data.database.model.DeviceAttributeValueEntity.Companion.IS_ALARM_SOUND
import com.braradex.core.data.database.model.DeviceAttributeValueEntity.Companion.MD_ENABLE
import com.braradex.core.data.database.model.DeviceAttributeValueEntity.Companion.MD_SENSITIVITY
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.Status
import com.brirolin.core.universal.instructions.MotionDetectInstruction
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/** One control of the device screen: a setting of the device ([active]: on) or an action of the app. */
data class DeviceControl(
    val type: AbiProperties,
    val active: Boolean,
    val data: Any?,
    @DrawableRes val icon: Int,
    val label: CharSequence,
    val summary: CharSequence,
    @ColorRes val typeColor: Int,
)

/** [controls]: the device's settings being asked (Loading) or all answered (Success). */
data class DeviceControlState(val controls: Async<Unit> = Uninitialized) : MavericksState

/**
 * The one action, which starts the query of the device's settings.
 */
sealed class DeviceControlAction : LatteViewModelAction {
    class QueryControl(val arg: String) : DeviceControlAction()
}

sealed class DeviceControlEvents : LatteViewEvents {
    /** Whether the camera is switched on. */
    data class DeviceSwitchEvent(val data: Boolean) : DeviceControlEvents()
}

/**
 * The controls of the device that [deviceFacadeDelegate] reaches: once it is connected, QueryControl asks the device
 * for its settings (kept in the device database), and [getCurrentControlStatus] shows them as controls.
 */
class DeviceControlViewModel @AssistedInject constructor(
    @Assisted initialState: DeviceControlState,
    private val context: Context,
    private val daoWrapper: DaoWrapper,
    @Dispatcher(LatteDispatchers.IO) private val io: CoroutineDispatcher,
    val allPresetInstructionUseCase: AllPresetInstructionUseCase,
) : BaseDeviceViewModel<DeviceControlState, DeviceControlAction, DeviceControlEvents>(initialState) {

    /** True until the device's settings are first asked. */
    var isFirstCheckStatus = true

    /**
     * Hands the injected database wrapper to the base view model.
     */
    override fun createDaoWrapper() = daoWrapper

    /**
     * Left empty, so this view model runs no check of its own when it gets a proxy.
     */
    override fun validateDeviceFacadeProxy(deviceFacadeProxy: DeviceFacadeProxy) {}

    override fun handle(action: DeviceControlAction) {
        when (action) {
            is DeviceControlAction.QueryControl -> {
                // With no delegate the action is dropped, and controls is not set to Loading.
                val delegate = deviceFacadeDelegate ?: return
                // Set before the coroutine launches, so the view sees Loading at once.
                setState { copy(controls = Loading()) }
                viewModelScope.launch(io) {
                    // A CompletableDeferred completes only once; later complete calls return
                    // false, so both the observer and the isConnected check may try.
                    val connected = CompletableDeferred<Unit>()
                    // The observer is registered before isConnected is checked, so a connection
                    // that comes between the two is still caught.
                    delegate.getDeviceFacade().observeConnectStatus { if (it.status == Status.SUCCESS) connected.complete(Unit) }
                    if (delegate.isConnected()) connected.complete(Unit)
                    // Suspends until connected. If the device never connects, this waits until
                    // viewModelScope is cancelled, and controls stays Loading.
                    connected.await()
                    // Motion detection is stored before the status query starts, because the calls
                    // run one after the other in this coroutine.
                    queryMotionDetect(delegate)
                    // Success is set only inside the callback; if it is never called, controls
                    // stays Loading.
                    queryDeviceStatus(delegate) { setState { copy(controls = Success(Unit)) } }
                }
            }
        }
    }

    private suspend fun queryMotionDetect(delegate: DeviceFacadeDelegate) {
        // Turns the instruction's callback into a suspension. The continuation may be resumed only
        // once, so a second callback would throw IllegalStateException.
        val resp = suspendCoroutine<Resp<MotionDetectInstruction.MotionDetect>> { continuation ->
            MotionDetectInstruction(delegate.getDeviceFacade()).current { continuation.resume(it) }
        }
        // A response without data stores nothing, and QueryControl goes on to the status query.
        val detect = resp.data ?: return
        daoWrapper.deviceAttributeDao.putAttributeValues(delegate.deviceId,
            mapOf(MD_ENABLE to detect.enabled, MD_SENSITIVITY to detect.sensitivity))
    }

    /** The controls of the device: those its abilities allow, each in the state the device database holds. */
    fun getCurrentControlStatus(deviceId: String): Flow<List<DeviceControl>> =
        combine(daoWrapper.deviceDao.getDeviceFlow(deviceId), daoWrapper.deviceDao.getDeviceAttributeValueFlow(deviceId)) { device, value ->
            val abilities = deviceFacadeDelegate?.getDeviceProperties()
            // With no attribute row the map is empty, so every on() check is false.
            val values = value?.data.orEmpty()
            // Only a Boolean true counts as on; null, a missing key or any other value counts as
            // off.
            fun on(key: String) = values[key] == true
            // listOfNotNull drops each control whose takeIf failed, and keeps the rest in this
            // fixed order. Share shows only when the device row exists and isOwner is false.
            // Motion detection needs MD_ENABLE to be stored; its data pairs that flag with the
            // sensitivity as an Int, 0 when missing or not a number (3.0 becomes 3). The SD record
            // control follows the attribute values' hasSDCard.
            listOfNotNull(
                control(AbiProperties.CUSTOM_STORAGE_CLOUD, R.drawable.ic_btn_cloud_s_selector, R.string.device_cloud_service),
                control(AbiProperties.CUSTOM_SHARE, R.drawable.ic_item_share_selector, R.string.device_function_share)
                    .takeIf { device?.isOwner == false },
                control(AbiProperties.AUTO_TRACKING, R.drawable.ic_btn_trace_selector, R.string.item_motion_track, on(AUTO_TRACKING))
                    .takeIf { abilities.isSupportMotionTrack },
                control(AbiProperties.CUSTOM_HUMAN_BODY, R.drawable.ic_btn_pir_selector, R.string.device_person, on(BODY_DET_FLAG))
                    .takeIf { abilities.isSupportHumanBody },
                control(AbiProperties.ALERT_SOUND, R.drawable.ic_btn_sound_selector, R.string.device_sound, on(IS_ALARM_SOUND), on(IS_ALARM_SOUND))
                    .takeIf { abilities.isSupportAlarm },
                control(AbiProperties.MD_CAPABILITIES, R.drawable.ic_btn_move_selector, R.string.settings_motion_detection, on(MD_ENABLE),
                    on(MD_ENABLE) to ((values[MD_SENSITIVITY] as? Number)?.toInt() ?: 0))
                    .takeIf { abilities.isSupportMDCapabilities && MD_ENABLE in values },
                control(AbiProperties.CUSTOM_SD_RECORD, R.drawable.ic_cam_record_selector, R.string.device_sdcard_record)
                    .takeIf { value?.hasSDCard() == true },
            )
        }.flowOn(io)

    /** A setting shows on or off ([active]); an action (active null) shows no state. */
    private fun control(type: AbiProperties, @DrawableRes icon: Int, @StringRes label: Int, active: Boolean? = null, data: Any? = null) =
        DeviceControl(type, active == true, data, icon, context.getString(label),
            active?.let { context.getString(if (it) R.string.control_on else R.string.control_off) }.orEmpty(),
            when (active) {
                // Actions get the common color. Example: ALERT_SOUND with the sound flag true gets
                // active true, summary control_on and color_control_on.
                null -> R.color.color_control_common
                true -> R.color.color_control_on
                false -> R.color.color_control_off
            })

    /**
     * Hilt builds this factory; it supplies the assisted initial state, and injection supplies the
     * rest.
     */
    @AssistedFactory
    interface Factory : AssistedViewModelFactory<DeviceControlViewModel, DeviceControlState> {
        override fun create(state: DeviceControlState): DeviceControlViewModel
    }

    /**
     * The companion is the factory Mavericks uses to create this view model through Hilt.
     */
    companion object : MavericksViewModelFactory<DeviceControlViewModel, DeviceControlState>
    by HiltMavericksViewModelFactory(DeviceControlViewModel::class.java)
}

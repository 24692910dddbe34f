/*
 * Turns one device's settings into little-endian binary instructions, and the replies into
 * LatteResults. ask sends a channel-0 body and waits for the raw reply, value reads one int from
 * it, set checks a status int, and map converts the results. The public queries and updates are
 * built on these and, only on success, write the answer through the device or attribute DAO.
 * queryAttribute and updateMDCapabilitiesFlow go through the BasicInstruction and
 * MotionDetectInstruction helpers instead.
 */
package com.braradex.app.device.manager

import com.brirolin.base.toolkit.readable
import com.braradex.core.data.database.DaoWrapper
import com.braradex.core.data.database.model.DeviceAttributeValueEntity
import com.braradex.core.data.result.LatteResult
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.universal.instructions.BasicInstruction
import com.brirolin.core.universal.instructions.MotionDetectInstruction
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.Packet
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * One device's session for the app: its queries and updates go to the device as instructions, and what the device
 * answers is kept in the device database (switched on or not in device_list, the settings in device_attribute_value
 * under the DeviceAttributeValueEntity keys). Each connect refreshes the switch state.
 */
class DeviceFacadeDelegate(val deviceId: String, private val daoWrapper: DaoWrapper) {
    /**
     * The single facade for this id; every instruction of this class goes through it, and
     * getDeviceFacade hands it to the player.
     */
    private val deviceFacade = DeviceFacade(deviceId)
    /**
     * Null until queryAttribute succeeds; a failed query leaves the last value in place.
     */
    private var deviceProperties: BasicInstruction.DeviceProperties? = null

    init {
        deviceFacade.observeConnectStatus {
            // Each success launches a fresh IO coroutine for a single switch query, whose result
            // is written to the device DAO only if the device answers.
            if (it.status == Status.SUCCESS) CoroutineScope(Dispatchers.IO).launch { queryDeviceSwitch() }
        }
    }

    fun getDeviceFacade() = deviceFacade

    fun getDeviceProperties() = deviceProperties

    fun connect() = deviceFacade.connect()

    fun disconnect() = deviceFacade.disconnect()

    fun isConnected() = deviceFacade.connected()

    suspend fun queryAttribute(): LatteResult<BasicInstruction.DeviceProperties> = suspendCoroutine { continuation ->
        BasicInstruction(deviceFacade).properties { resp ->
            val properties = resp.data
            // The properties are cached for getDeviceProperties only on success; a missing code
            // becomes -1.
            continuation.resume(
                if (resp.success && properties != null) LatteResult.Success(properties).also { deviceProperties = properties }
                else LatteResult.Error(resp.code ?: -1, resp.message)
            )
        }
    }

    /** Whether the camera is switched on, asked up to [times] times until the device answers. */
    suspend fun queryDeviceSwitch(times: Int = 1): LatteResult<Boolean> {
        // Starting from an error means times of 0 or less skips the loop and returns this error
        // without asking the device.
        var result: LatteResult<Boolean> = LatteResult.Error(-1, "not asked")
        for (i in 1..times) {
            // The switch is on only when the value is exactly 1; 0 or any other number reads as
            // off.
            result = value(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_DEVICE_SWITCH_REQ).map { it == 1 }
            if (result is LatteResult.Success) {
                daoWrapper.deviceDao.updateOpenState(deviceId, result.data)
                break
            }
        }
        return result
    }

    /**
     * A cold flow: the device is instructed each time the flow is collected, not when this is
     * called.
     */
    fun updateDeviceSwitch(open: Boolean): Flow<LatteResult<Boolean>> = flow {
        val result = set(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_DEVICE_SWITCH_REQ, open)
        // The stored state changes only after the device confirms, so a failed set leaves the
        // database as it was.
        if (result is LatteResult.Success) daoWrapper.deviceDao.updateOpenState(deviceId, open)
        emit(result)
    }

    /**
     * Drops the first 8 reply bytes and decodes the rest as UTF-8, Kotlin's default for
     * String(ByteArray). A 24-byte reply yields a string from 16 bytes, with any zero bytes kept
     * as characters. A reply of 8 bytes or fewer gives an empty string.
     */
    suspend fun queryTimeZone(): LatteResult<String> =
        ask(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ).map { String(it.drop(8).toByteArray()) }
            .also { save(DeviceAttributeValueEntity.DEVICE_TIME_ZONE, it) }

    suspend fun queryAutoTracking() =
        querySwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUTO_TRACKING_REQ, DeviceAttributeValueEntity.AUTO_TRACKING)

    fun updateAutoTracking(open: Boolean) =
        updateSwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_AUTO_TRACKING_REQ, DeviceAttributeValueEntity.AUTO_TRACKING, open)

    suspend fun queryHumanBodyStatus() =
        querySwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_HUMAN_BODY_REQ, DeviceAttributeValueEntity.BODY_DET_FLAG)

    fun updateHumanBodyStatus(open: Boolean) =
        updateSwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_HUMAN_BODY_REQ, DeviceAttributeValueEntity.BODY_DET_FLAG, open)

    suspend fun queryAlarmBuzzerStatus() =
        querySwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ALARM_BUZZER_REQ, DeviceAttributeValueEntity.IS_ALARM_SOUND)

    fun updateAlarmBuzzerStatus(open: Boolean) =
        updateSwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_ALARM_BUZZER_REQ, DeviceAttributeValueEntity.IS_ALARM_SOUND, open)

    suspend fun queryMicState() =
        querySwitch(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_MIC_REQ, DeviceAttributeValueEntity.MIC_STATE)

    /** How many preset points the device keeps. */
    suspend fun queryPresetAbility() = value(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESET_ABILITY_REQ)
        .also { save(DeviceAttributeValueEntity.ABILITY_MAX, it) }

    /** The preset point the device returns to when idle (-1: none). */
    suspend fun queryWatchPoint() = value(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_WATCH_POINT_REQ)
        .also { save(DeviceAttributeValueEntity.WATCH_POINT, it) }

    /**
     * Goes through MotionDetectInstruction rather than ask, so its status comes as a Ret. On
     * success, enabled and sensitivity are stored together, and the emitted value is the requested
     * enabled flag.
     */
    fun updateMDCapabilitiesFlow(detect: MotionDetectInstruction.MotionDetect): Flow<LatteResult<Boolean>> = flow {
        val ret = suspendCoroutine<Ret> { continuation ->
            MotionDetectInstruction(deviceFacade).update(detect) { continuation.resume(it) }
        }
        if (ret.success) {
            daoWrapper.deviceAttributeDao.putAttributeValues(deviceId, mapOf(
                DeviceAttributeValueEntity.MD_ENABLE to detect.enabled,
                DeviceAttributeValueEntity.MD_SENSITIVITY to detect.sensitivity))
        }
        emit(if (ret.success) LatteResult.Success(detect.enabled) else LatteResult.Error(ret.code, ret.message))
    }

    /**
     * Shared by the switch queries: value 1 is true and anything else false, and a success is
     * saved under key.
     */
    private suspend fun querySwitch(cmd: Int, key: String) = value(cmd).map { it == 1 }.also { save(key, it) }

    private fun updateSwitch(cmd: Int, key: String, open: Boolean): Flow<LatteResult<Boolean>> = flow {
        // Saves the requested open value, not one read back, and only when set succeeds.
        emit(set(cmd, open).also { save(key, it) })
    }

    /** A SET of one value: [channel][value], answered by [result], 0 ok. */
    private suspend fun set(cmd: Int, open: Boolean): LatteResult<Boolean> {
        // The body is [0][1] to switch on and [0][0] to switch off, 8 bytes in all.
        val reply = ask(cmd, if (open) 1 else 0)
        // A success from ask is still turned into an error when the status int is missing or
        // non-zero, so a 2-byte reply fails even if the device reported success; an error from ask
        // passes through map unchanged.
        return if (reply is LatteResult.Success && (reply.data.size < 4 || Packet.byteArrayToInt_Little(reply.data, 0) != 0)) {
            LatteResult.Error(-1, "device setting failed: ${reply.data.readable()}")
        } else reply.map { open }
    }

    /** A GET of one value: [channel], answered by [channel][value]. */
    private suspend fun value(cmd: Int): LatteResult<Int> {
        // Replies under 8 bytes are errors; otherwise the int is read from bytes 4 to 7, skipping
        // the channel, and anything after byte 7 is ignored.
        val reply = ask(cmd)
        return if (reply is LatteResult.Success && reply.data.size < 8) {
            LatteResult.Error(-1, "device response with illegal size: ${reply.data.readable()}")
        } else reply.map { Packet.byteArrayToInt_Little(it, 4) }
    }

    /** Sends [channel 0][values...] (little-endian) and waits for the reply body. */
    private suspend fun ask(cmd: Int, vararg values: Int): LatteResult<ByteArray> = suspendCoroutine { continuation ->
        val body = ByteBuffer.allocate(4 + 4 * values.size).order(ByteOrder.LITTLE_ENDIAN).putInt(0)
        values.forEach { body.putInt(it) }
        deviceFacade.instruct.create(cmd).data(body.array()).send { resp ->
            val data = resp.data as? ByteArray
            // A reply whose data is not a ByteArray counts as a failure, with -1 when the device
            // gives no code.
            continuation.resume(
                if (resp.success && data != null) LatteResult.Success(data) else LatteResult.Error(resp.code ?: -1, resp.message)
            )
        }
    }

    private suspend fun save(key: String, result: LatteResult<Any>) {
        // Errors are never saved, so the last good value stays stored.
        if (result is LatteResult.Success) daoWrapper.deviceAttributeDao.putAttributeValues(deviceId, mapOf(key to result.data))
    }

    /**
     * Success is transformed and Error passes through; any other LatteResult kind becomes
     * Error(-1, null).
     */
    private inline fun <T, R> LatteResult<T>.map(transform: (T) -> R): LatteResult<R> = when (this) {
        is LatteResult.Success -> LatteResult.Success(transform(data))
        is LatteResult.Error -> this
        else -> LatteResult.Error(-1, null)
    }
}

package com.braradex.app.device.domain

import com.braradex.core.data.result.LatteResult
import com.brirolin.core.device.facade.DeviceFacade
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.Packet
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The preset points of a device: the numbers (0 until the device's preset ability) that its preset instructions
 * address. The device lists no more about them.
 */
class AllPresetInstructionUseCase @Inject constructor() {

    /**
     * The request body is four zero bytes, that is channel 0, as DeviceFacadeDelegate.ask sends.
     */
    suspend operator fun invoke(facade: DeviceFacade): LatteResult<List<Int>> = suspendCoroutine { continuation ->
        facade.instruct.create(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_PRESET_ABILITY_REQ).data(ByteArray(4)).send { resp ->
            val data = resp.data as? ByteArray
            // The send callback must answer once. A second resume throws, and none leaves the
            // caller suspended.
            continuation.resume(
                if (resp.success && data != null && data.size >= 8) {
                    // The count is the little-endian int at offset 4. A count of 3 gives [0, 1,
                    // 2], and a negative count gives an empty list.
                    LatteResult.Success(List(Packet.byteArrayToInt_Little(data, 4).coerceAtLeast(0)) { it })
                } else LatteResult.Error(resp.code ?: -1, resp.message ?: "device response with illegal size")
            )
        }
    }
}

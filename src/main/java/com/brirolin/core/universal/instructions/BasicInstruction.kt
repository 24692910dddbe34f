/*
 * Sends one ability request and turns the device's answer, a JSON object sent as bytes, into a map
 * of ability texts.
 */
package com.brirolin.core.universal.instructions

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tg.app.camera.AVIOCTRLDEFs

/**
 * Reads the properties of a connected device (AVIOCTRLDEFs GET_ABILITY): its abilities, a JSON object of texts keyed by
 * ability; every path answers the consumer exactly once.
 */
class BasicInstruction(private val deviceFacade: DeviceFacade) {

    fun properties(consumer: Consumer<Resp<DeviceProperties>>) {
        // The request body is four zero bytes.
        deviceFacade.instruct.create(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ABILITY_REQ).data(byteArrayOf(0, 0, 0, 0)).send { resp ->
            val data = resp.data as ByteArray?
            if (!resp.success || data == null) {
                // A failed reply, or one with no data, becomes an error; the code falls back to -1
                // and the message to "data null".
                consumer.accept(Resp.error(resp.code ?: -1, resp.message ?: "data null"))
                return@send
            }
            // Any parse exception becomes null. Gson also gives null for empty text, so both cases
            // become the error below, which carries the raw text.
            val abilities = runCatching {
                Gson().fromJson<MutableMap<String, String?>>(String(data), object : TypeToken<MutableMap<String, String?>>() {}.type)
            }.getOrNull()
            consumer.accept(
                if (abilities != null) Resp.success(DeviceProperties(abilities))
                else Resp.error(-1, "device response is not JSON: ${String(data)}")
            )
        }
    }

    /**
     * abilities defaults to null, but properties always passes the parsed map.
     */
    data class DeviceProperties(val abilities: MutableMap<String, String?>? = null)
}

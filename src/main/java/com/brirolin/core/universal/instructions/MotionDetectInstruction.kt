/*
 * Sends motion-detection get and set commands through DeviceFacade and turns the device's
 * little-endian byte replies into a Resp<MotionDetect> or a Ret. current sends eight zero bytes,
 * while update packs a MotionDetect into a 14-byte payload. Both hand the reply to a companion
 * parser that checks, in order, success, null data and minimum length before reading any field.
 * When deviceFacade reports no connection, nothing is sent and the consumer gets code -1. A failed
 * Resp passes its code and message on, with -1 and an empty string as defaults.
 */
package com.brirolin.core.universal.instructions

import androidx.core.util.Consumer
import com.brirolin.base.toolkit.readable
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.DeviceFacade
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.Packet

/**
 * Reads (GETMOTIONDETECT_REQ) and writes (SETMOTIONDETECT_REQ) the motion-detection setting of a connected device;
 * every path answers the consumer exactly once.
 */
class MotionDetectInstruction(private val deviceFacade: DeviceFacade) {

    companion object {
        /**
         * Reads enabled as the 16-bit value at offset 4, where only exactly 1 counts as true, and
         * sensitivity as the 32-bit value at offset 8. These are the same offsets update writes.
         * For example, reply bytes 00 00 00 00 01 00 00 00 05 00 00 00 give enabled = true and
         * sensitivity = 5.
         */
        private fun onMotionDetectResponse(
            consumer: Consumer<Resp<MotionDetect>>, resp: Resp<*>
        ) {
            if (resp.success) {
                val data = resp.data as ByteArray?
                if (data != null) {
                    // 12 is the smallest size that covers sensitivity at bytes 8–11. A shorter
                    // reply, such as 10 bytes, gets an error whose message contains the bytes as
                    // rendered by readable().
                    if (data.size >= 12) {
                        val enabled = Packet.byteArrayToShort_Little(data, 4) == 1.toShort()
                        val sensitivity = Packet.byteArrayToInt_Little(data, 8)
                        consumer.accept(
                            Resp.success(
                                MotionDetect(
                                    enabled = enabled, sensitivity = sensitivity
                                )
                            )
                        )
                        return
                    } else {
                        consumer.accept(
                            Resp.error(-1, "device response with illegal size: ${data.readable()}")
                        )
                    }
                } else {
                    consumer.accept(Resp.error(-1, "data null"))
                }
            } else {
                consumer.accept(Resp.error(resp.code ?: -1, resp.message ?: ""))
            }
        }

        /**
         * The first four bytes hold a little-endian result code, and only 0 is success. Any other
         * code, for example bytes 01 00 00 00 (code 1), is reported as -1, and the device's own
         * code is not passed on.
         */
        private fun onSetMotionDetectResponse(
            consumer: Consumer<Ret>, resp: Resp<*>
        ) {
            if (resp.success) {
                val data = resp.data as ByteArray?
                if (data != null) {
                    if (data.size >= 4) {
                        val code = Packet.byteArrayToInt_Little(data, 0)
                        if (code == 0) {
                            consumer.accept(Ret.success())
                            return
                        }

                        consumer.accept(Ret.error(-1, "device setting failed."))
                    } else {
                        consumer.accept(Ret.error(-1, "device response with illegal size"))
                    }
                } else {
                    consumer.accept(Ret.error(-1, "data null"))
                }
            } else {
                consumer.accept(Ret.error(resp.code ?: -1, resp.message ?: ""))
            }
        }
    }

    /**
     * The reply arrives in the send callback and is parsed by onMotionDetectResponse. The request
     * payload is eight zero bytes.
     */
    fun current(consumer: Consumer<Resp<MotionDetect>>) {
        if (deviceFacade.connected()) {
            deviceFacade.instruct.create(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ).data(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0))
                .send { onMotionDetectResponse(consumer, it) }
        } else {
            consumer.accept(Resp.error(-1, "device not connected"))
        }
    }

    fun update(detect: MotionDetect, consumer: Consumer<Ret>) {
        if (deviceFacade.connected()) {
            // Little-endian payload: channel (4), enabled (2), reserved (2), sensitivity (4)
            val data = ByteArray(14)
            val channel = Packet.intToByteArray_Little(0)
            val enabled =
                Packet.shortToByteArray_Little(if (detect.enabled) 1.toShort() else 0.toShort())
            val reserved = Packet.shortToByteArray_Little(0.toShort())
            // Written as given, with no range check. For example, sensitivity 50 becomes bytes 32
            // 00 00 00 at offsets 8–11.
            val sensitivity = Packet.intToByteArray_Little(detect.sensitivity)
            System.arraycopy(channel, 0, data, 0, 4)
            System.arraycopy(enabled, 0, data, 4, 2)
            System.arraycopy(reserved, 0, data, 6, 2)
            System.arraycopy(sensitivity, 0, data, 8, 4)
            deviceFacade.instruct.create(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ).data(data).send { onSetMotionDetectResponse(consumer, it) }
        } else {
            consumer.accept(Ret.error(-1, "device not connected"))
        }
    }

    /**
     * The defaults describe detection switched off with sensitivity 0.
     */
    data class MotionDetect(
        val enabled: Boolean = false, val sensitivity: Int = 0
    )
}

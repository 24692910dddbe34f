package com.brirolin.core.media.source.impl.local

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.DeviceFacade
import com.tg.app.camera.AVIOCTRLDEFs
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The recordings on a device's SD card, by day ("yyyy-MM-dd"), as the device lists them (LISTEVENT). */
class DeviceStoragePlayback(private val facade: DeviceFacade) {

    /** A recording, from start to end (epoch ms). */
    data class Index(val start: Long, val end: Long)

    fun query(day: String, callback: Consumer<Resp<List<Index>?>>) {
        /**
         * The request is the day's text in UTF-8.
         */
        facade.instruct.create(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ).data(day.toByteArray()).send { resp ->
            val data = resp.data as ByteArray?
            val buffer = data?.let { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN) }
            // The reply is a little-endian count, then count pairs of longs (start, end); -1 marks
            // a reply too short to hold the count.
            val count = if (buffer != null && buffer.remaining() >= 4) buffer.int else -1
            callback.accept(when {
                !resp.success -> Resp.error(resp.code ?: -1, resp.message)
                // The count may not exceed what the bytes hold, 16 per recording: 36 bytes allow
                // at most 2.
                count < 0 || count > buffer!!.remaining() / 16 -> Resp.error(-1, "the device cannot list $day")
                else -> Resp.success(List(count) { Index(buffer.long, buffer.long) })
            })
        }
    }
}

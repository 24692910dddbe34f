package com.brirolin.feature.binding.connect.bt

import com.brirolin.core.data.structure.Ret
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.ClientManager
import com.tg.appcommon.android.TGLog
import java.util.UUID

/**
 * Writes one binding configuration to the device's write characteristic in packets of at most
 * 20 bytes (the payload of BLE's default MTU), each after the device took the one before. The
 * callback hears once: success after the last packet, or the code of the first refused write.
 */
internal class BluetoothPost {

    companion object {
        private const val TAG = "_DeviceBindingConnectionByBluetooth__Post_"
        private const val PACKET_SIZE = 20
        private const val REQUEST_SUCCESS = 0
    }

    private val client: BluetoothClient = ClientManager.getClient()

    /** Bumped by each post and by destroy(); answers to an older post are dropped. */
    private var generation = 0

    fun post(configuration: String, service: UUID, character: UUID, bluetoothAddress: String, callback: (Ret) -> Unit) {
        // Captured for this post; a later post or destroy() makes its answers stale.
        val current = ++generation
        // UTF-8 bytes, so a packet boundary may fall inside a multi-byte character.
        val bytes = configuration.toByteArray()
        fun write(offset: Int) {
            // 45 bytes go as 0..20, 20..40 and 40..45.
            val end = minOf(offset + PACKET_SIZE, bytes.size)
            client.write(bluetoothAddress, service, character, bytes.copyOfRange(offset, end)) { code ->
                TGLog.i(TAG, "[post] bytes $offset..$end code = $code")
                when {
                    // A stale answer neither calls back nor sends the next packet.
                    current != generation -> return@write
                    code != REQUEST_SUCCESS -> callback(Ret.error(code, "write refused at byte $offset"))
                    // The next packet goes only after this one is accepted, so packets arrive in
                    // order.
                    end < bytes.size -> write(end)
                    else -> callback(Ret.success())
                }
            }
        }
        // An empty configuration sends one empty packet, then reports success.
        write(0)
    }

    fun destroy() {
        generation++
    }
}

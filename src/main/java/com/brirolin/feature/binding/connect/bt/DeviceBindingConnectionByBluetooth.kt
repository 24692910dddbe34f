/*
 * Public entry point for binding over Bluetooth to one fixed address. It passes optional write
 * UUID strings to a BluetoothConnect and writes the binding configuration through BluetoothPost.
 * The configuration can only be sent once connect has reported success; sendAfterConnected chains
 * the two steps.
 */
package com.brirolin.feature.binding.connect.bt

import android.content.Context
import android.text.TextUtils
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret
import com.tg.appcommon.android.TGLog
import java.util.UUID

class DeviceBindingConnectionByBluetooth internal constructor(
    @Suppress("unused") private val context: Context,
    private val bluetoothAddress: String
) {


    private val connection = BluetoothConnect()
    private val post = BluetoothPost()

    var writeServiceUUID: String? = null
    var writeCharactersUUID: String? = null

    fun connect(callback: Consumer<Ret>) {
        // An empty or null string leaves the connection's UUID unchanged, which may be one found
        // by an earlier connect. A malformed string makes UUID.fromString throw
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(writeServiceUUID)) {
            connection.writeServiceUUID = UUID.fromString(writeServiceUUID)
            TGLog.i(TAG, "[connect] writeServiceUUID configured: ${connection.writeServiceUUID}")
        }

        if (!TextUtils.isEmpty(writeCharactersUUID)) {
            connection.writeCharactersUUID = UUID.fromString(writeCharactersUUID)
            TGLog.i(
                TAG,
                "[connect] writeCharactersUUID configured: ${connection.writeCharactersUUID}"
            )
        }

        connection.callback = callback
        connection.connect(bluetoothAddress)
    }

    /**
     * Stops the connection's deadline and retry timers and calls destroy on the BluetoothPost
     * instance.
     */
    fun destroy() {
        connection.destroy()
        post.destroy()
    }

    fun isConnected(): Boolean {
        return connection.isConnected(bluetoothAddress)
    }

    fun send(bindingConfiguration: String, callback: Consumer<Ret>) {
        // isConnected requires both write UUIDs, so the non-null assertions below hold once this
        // check passes.
        if (!isConnected()) {
            callback.accept(Ret.error(ERROR_CONNECTION_FAILED, "bluetooth not connected"))
            return
        }

        post.post(
            bindingConfiguration,
            connection.writeServiceUUID!!,
            connection.writeCharactersUUID!!,
            bluetoothAddress
        ) { callback.accept(it) }
    }

    /**
     * A failed connect result, such as a timeout, goes to the caller unchanged and nothing is
     * sent.
     */
    fun sendAfterConnected(bindingConfiguration: String, callback: Consumer<Ret>) {
        this.connect {
            if (it.success) {
                send(bindingConfiguration, callback)
            } else {
                callback.accept(it)
            }
        }
    }


    companion object {
        private const val TAG = "_DeviceBindingConnectionByBluetooth_"

        /**
         * Result code passed to send's callback when called without a completed connection.
         */
        private const val ERROR_CONNECTION_FAILED = 5
    }
}

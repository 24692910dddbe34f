/*
 * Opens a BLE link to one device address and finds a GATT service and characteristic to write to,
 * reporting the outcome once through callback. connect cancels any earlier attempt, starts an
 * overall deadline on timeoutHandler and calls connectInternal. connectInternal keeps reconnecting
 * through retryHandler until isConnected holds or the deadline passes. The connecting flag and the
 * two main-looper handlers are shared state: destroy clears all three, so late connect responses
 * and queued retries are dropped once an attempt has ended.
 */
package com.brirolin.feature.binding.connect.bt

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.ClientManager
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.model.BleGattProfile
import com.brirolin.core.data.structure.Ret
import com.tg.appcommon.android.TGLog
import java.util.UUID

internal class BluetoothConnect {

    companion object {
        private const val TAG = "_DeviceBindingConnectionByBluetooth__Connect_"

        /**
         * Overall deadline for the whole retry loop, not for a single connect request; callers can
         * change it through timeout before calling connect.
         */
        private const val DEFAULT_TIMEOUT = 60000L  // 1 min

        /**
         * With zero delay a failed response schedules the next connect request immediately on the
         * main looper.
         */
        private const val RETRY_DELAY = 0L
        private const val MTU_SIZE = 256

        /**
         * Per-request limits passed to the client's connect options, separate from the overall
         * deadline.
         */
        private const val CONNECT_TIMEOUT = 10000
        private const val SERVICE_DISCOVER_TIMEOUT = 10000

        private const val STATUS_CONNECTED = 2
        private const val REQUEST_SUCCESS = 0

        // Characteristic property bit for WRITE
        private const val PROPERTY_WRITE = 8

        /**
         * Error code passed to callback when the deadline expires without a usable connection.
         */
        private const val ERROR_TIME_OUT = 6
    }

    private val client: BluetoothClient = ClientManager.getClient()
    private val retryHandler: Handler = Handler(Looper.getMainLooper())
    private val timeoutHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by connect and cleared by destroy; responses that arrive while it is false are ignored.
     */
    private var connecting = false
    var timeout = DEFAULT_TIMEOUT

    /**
     * Either preset by the caller or filled in by the first writable characteristic found after a
     * successful connect.
     */
    var writeCharactersUUID: UUID? = null
    var writeServiceUUID: UUID? = null
    var callback: Consumer<Ret>? = null

    fun connect(bluetoothAddress: String) {
        TGLog.i(TAG, "[connect] ...")
        TGLog.i(TAG, "[connect] |__ Address: $bluetoothAddress")
        TGLog.i(TAG, "[connect] |__ Service: $writeServiceUUID")
        TGLog.i(TAG, "[connect] |__ Characters: $writeCharactersUUID")

        // Clears the deadline and any queued retry from an earlier attempt, so only this attempt's
        // timer can fire.
        destroy()
        connecting = true

        timeoutHandler.postDelayed({
            onConnectTimeout(bluetoothAddress)
        }, timeout)

        connectInternal(bluetoothAddress)
    }

    fun destroy() {
        TGLog.i(TAG, "[destroy] ")
        connecting = false
        timeoutHandler.removeCallbacksAndMessages(null)
        retryHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A live link alone is not enough: without both write UUIDs the device counts as unconnected,
     * which sends connectInternal into another retry.
     */
    fun isConnected(bluetoothAddress: String): Boolean {
        return client.getConnectStatus(bluetoothAddress) == STATUS_CONNECTED
                && writeCharactersUUID != null && writeServiceUUID != null
    }

    private fun onConnectTimeout(bluetoothAddress: String) {
        TGLog.i(TAG, "[connect] timeout after $timeout ms")
        // The retry loop stops first; the error is reported only if a connection has not been
        // completed in the meantime.
        destroy()
        if (!isConnected(bluetoothAddress)) {
            callback?.accept(Ret.error(ERROR_TIME_OUT, "connect timeout after $timeout ms"))
        }
    }

    private fun connectInternal(bluetoothAddress: String) {
        TGLog.i(TAG, "[connectInternal] address = $bluetoothAddress")
        TGLog.i(
            TAG,
            "[connectInternal] connectStatus = ${client.getConnectStatus(bluetoothAddress)}  (STATE_CONNECTED = $STATUS_CONNECTED)"
        )

        val options = BleConnectOptions.Builder()
            .setConnectTimeout(CONNECT_TIMEOUT)
            .setServiceDiscoverTimeout(SERVICE_DISCOVER_TIMEOUT)
            .build()

        client.connect(bluetoothAddress, options, fun(code: Int, profile: BleGattProfile) {
            TGLog.i(TAG, "[connectInternal][onResponse] code = $code")
            if (!connecting) {
                TGLog.i(TAG, "[connectInternal][onResponse] ignore.")
                return
            }

            if (code == REQUEST_SUCCESS) {
                val services = profile.services
                if (services != null) {
                    TGLog.i(TAG, "[connectInternal][onResponse] SUCCESS")
                    // The MTU result is only logged; the connect outcome does not wait for it or
                    // depend on it.
                    client.requestMtu(bluetoothAddress, MTU_SIZE) { code, _ ->
                        TGLog.i(TAG, "[connectInternal][onResponse] requestMtu response = $code")
                    }

                    // Discovery runs only when neither UUID is preset; if only one is set, the
                    // search is skipped and isConnected stays false.
                    if (writeServiceUUID == null && writeCharactersUUID == null) {
                        TGLog.i(
                            TAG,
                            "[connectInternal][onResponse]     Search for available WRITE service:"
                        )
                        for (service in services) {
                            TGLog.i(
                                TAG,
                                "[connectInternal][onResponse]        |__ uuid: ${service.uuid}"
                            )
                            val characters = service.characters
                            if (characters != null) {
                                for (character in characters) {
                                    TGLog.i(
                                        TAG,
                                        "[connectInternal][onResponse]            |__ character: ${character.uuid}"
                                    )
                                    val property = character.property
                                    TGLog.i(
                                        TAG,
                                        "[connectInternal][onResponse]                |__ property: $property"
                                    )
                                    // The bitwise and is evaluated before the comparison: property
                                    // 10 gives 10 and 8 = 8, so writable; property 2 gives 0, so
                                    // not writable.
                                    val writeFlag = property and PROPERTY_WRITE > 0
                                    TGLog.i(
                                        TAG,
                                        "[connectInternal][onResponse]                    |__ writeFlag: $writeFlag"
                                    )

                                    if (writeFlag) {
                                        // Keeps the first writable characteristic in discovery
                                        // order; later matches are only logged.
                                        if (writeServiceUUID == null && writeCharactersUUID == null) {
                                            writeCharactersUUID = character.uuid
                                            writeServiceUUID = service.uuid
                                            TGLog.i(TAG, "[connectInternal][onResponse]                    |__ UUID SET DONE.")
                                        } else {
                                            TGLog.i(TAG, "[connectInternal][onResponse]                    |__ UUID SET BEFORE, IGNORE.")
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        TGLog.i(
                            TAG,
                            "[connectInternal][onResponse]     Service configured before."
                        )
                    }
                }
            }

            // Reached for failed codes too, so a preset pair of UUIDs on a link that reports
            // connected still counts as success.
            val connected = isConnected(bluetoothAddress)
            TGLog.i(TAG, "[connectInternal][onResponse] writeCharacters = $writeCharactersUUID")
            TGLog.i(TAG, "[connectInternal][onResponse] writeService = $writeServiceUUID")
            TGLog.i(TAG, "[connectInternal][onResponse] connected = $connected")
            if (connected) {
                TGLog.i(TAG, "[connectInternal][onResponse] notify success")
                callback?.accept(Ret.success())
                // Runs after the callback, cancelling the deadline so no timeout error follows the
                // success.
                destroy()
            } else {
                TGLog.i(TAG, "[connectInternal][onResponse] failed, retry in $RETRY_DELAY ms")
                // Drops any queued retry so that at most one connectInternal call is waiting at a
                // time.
                retryHandler.removeCallbacksAndMessages(null)
                retryHandler.postDelayed({
                    connectInternal(bluetoothAddress)
                }, RETRY_DELAY)
            }
        })

        TGLog.i(TAG, "[connectInternal] request ...")
    }
}

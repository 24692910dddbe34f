package com.brirolin.core.device.facade

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.data.structure.Device
import com.brirolin.core.data.structure.Resp
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.camera.Camera
import com.tg.app.camera.IOCtrlMsg
import com.tg.app.camera.OnICameraListener
import com.tg.appcommon.android.TGLog
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.schedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A session with one device: connect asks the cloud how to reach the device (P2P id, password, platform), takes its
 * Camera from CameraHub and connects it. Instructions go to the device as IOCTRL commands; the reply to command n is
 * the IOCTRL type n + 1 (TUTK style), handed to the sender as a Resp of the reply body. Observers and replies are
 * called on the camera's threads.
 */
class DeviceFacade(val deviceId: String) {
    private val observers = CopyOnWriteArrayList<Consumer<ConnectStatus>>()
    private val waiting = ConcurrentHashMap<Int, ConcurrentLinkedQueue<Consumer<Resp<*>>>>()
    @Volatile
    private var device: Device? = null
    /** The device's camera once connect has found it: the media sources read its streams. */
    @Volatile
    var camera: Camera? = null
        private set

    val instruct = Instruct()
    /** The status the camera's states last gave: a session that closes while connecting means the connect failed. */
    @Volatile
    private var last: Status? = null

    private val listener = object : OnICameraListener {
        override fun receiveUpdateConnectStates(state: Int) {
            // After a failed connect, the states that close its session say nothing more until the next connect.
            if (last == Status.FAILED && state != 1) return
            val status = when (state) {
                1 -> Status.CONNECTING
                Camera.CONNECTION_STATE_CONNECTED -> Status.SUCCESS
                // A close while connecting means the connect failed. Afterwards, 3 is a plain
                // disconnect and 13 or 15 a close by the device.
                3, 13, 15 -> if (last == Status.CONNECTING) Status.FAILED
                    else if (state == 3) Status.DISCONNECTED else Status.DISCONNECTED_BY_DEVICE
                // Each of these ends the connect attempt as FAILED.
                Camera.CONNECTION_STATE_WRONG_PASSWORD, 8, 14 -> Status.FAILED
                else -> return
            }
            // Stored before observers run, so the next state is judged against it.
            last = status
            notify(status)
        }

        override fun receiveIOCtrlData(type: Int, data: ByteArray) {
            // Replies of one type answer their senders in send order. A reply with no waiting
            // sender is dropped.
            waiting[type]?.poll()?.accept(Resp.success(data))
        }
    }

    fun observeConnectStatus(observer: Consumer<ConnectStatus>) {
        observers.add(observer)
    }

    fun connected(): Boolean = camera?.isConnected == true

    fun connect() {
        CoroutineScope(Dispatchers.IO).launch {
            // The cloud is asked only until a device is found; later connects reuse it.
            val device = device ?: TGCoreServiceApi.call { deviceP2pInfo(deviceId) }.let {
                if (!it.success) TGLog.i(TAG, "[connect] $deviceId: $it")
                it.data
            }
            val camera = device?.let { CameraHub.getInstance().getCamera(it) }
            if (camera == null) {
                notify(Status.FAILED)
                return@launch
            }
            // Stored only once a camera exists, so a failed lookup is retried on the next connect.
            this@DeviceFacade.device = device
            this@DeviceFacade.camera = camera
            // The check keeps a reconnect from adding the listener twice, which would report every
            // state twice.
            if (!camera.cameraListeners.contains(listener)) {
                camera.cameraListeners.add(listener)
            }
            // An already connected camera sends no new state, so SUCCESS is reported here.
            if (camera.isConnected) notify(Status.SUCCESS) else camera.doStartThread()
        }
    }

    fun disconnect() {
        camera?.disconnect()
    }

    private fun notify(status: Status) {
        TGLog.i(TAG, "[connect status] $deviceId: $status")
        observers.forEach { it.accept(ConnectStatus(status)) }
    }

    inner class Instruct {
        fun create(cmd: Int) = Instruction(cmd)
    }

    inner class Instruction(private val cmd: Int) {
        private var body = ByteArray(0)

        fun data(data: ByteArray) = apply { body = data }

        /** Answers once: the reply, or an error when not connected, when sending fails or after the time-out. */
        fun send(callback: Consumer<Resp<*>>) {
            val camera = camera
            if (camera == null || !camera.isConnected) {
                callback.accept(Resp.error<ByteArray>(-1, "device not connected"))
                return
            }
            // The reply type is cmd + 1, e.g. command 0x300 waits on 0x301. The callback is queued
            // before sending so that an immediate reply finds it.
            val queue = waiting.computeIfAbsent(cmd + 1) { ConcurrentLinkedQueue() }
            queue.add(callback)
            // Reply, time-out and send failure each remove the callback first; only the one that
            // removes it answers, so the callback runs once.
            TIMER.schedule(TIMEOUT_MS) {
                if (queue.remove(callback)) callback.accept(Resp.error<ByteArray>(-2, "device response timeout"))
            }
            val ret = camera.sendIOCtrl(IOCtrlMsg(cmd, body))
            if (ret < 0 && queue.remove(callback)) {
                callback.accept(Resp.error<ByteArray>(ret, "send failed"))
            }
        }
    }

    companion object {
        private const val TAG = "DeviceFacade"
        private const val TIMEOUT_MS = 10_000L
        /**
         * A single daemon thread serves the time-outs of every facade.
         */
        private val TIMER = Timer("DeviceFacade-timeout", true)
    }
}

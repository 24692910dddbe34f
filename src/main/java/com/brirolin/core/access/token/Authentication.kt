package com.brirolin.core.access.token

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.backend.service.api.UserInfo
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.data.structure.Resp
import com.brirolin.base.toolkit.GlobalApplicationContext
import com.brirolin.module.camera.hub.CameraHub
import com.brirolin.module.socket.PersistentWebsocket
import com.tg.appcommon.android.TGLog
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's token: configure hands it to the SDK and asks the cloud whom it belongs to; when the cloud later rejects
 * it (HTTP 401), the observers of observeOnVerificationFailed are told. Callbacks run on the main thread.
 */
object Authentication {
    private const val TAG = "Authentication"
    /**
     * Copy-on-write lets observers be added while onVerificationFailed walks the list. Observers
     * are only ever added.
     */
    private val verificationFailedObservers = CopyOnWriteArrayList<Runnable>()

    @JvmStatic
    fun configure(token: String, callback: Consumer<Resp<UserInfo>>) {
        // The token is set first so that userInfo carries it in the Authorization header.
        HttpConfigurations.getInstance().setUserToken(token)
        // A new scope per call means the request is not cancelled when the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            val resp = TGCoreServiceApi.call { userInfo() }
            TGLog.i(TAG, "[configure] $resp")
            // Only a successful answer with data sets the user ids. Otherwise they are left as
            // they were.
            resp.data?.takeIf { resp.success }?.let {
                HttpConfigurations.getInstance().setUserId(it.id)
                CameraHub.getInstance().setUserId(it.id)
            }
            withContext(Dispatchers.Main) {
                // The user's persistent connection (server events) opens once the cloud has named the user.
                resp.data?.takeIf { resp.success }?.let {
                    PersistentWebsocket.getInstance(GlobalApplicationContext.application()).apply { userId = it.id }.connect()
                }
                // The callback always gets the answer on the main thread, whether it succeeded or
                // not.
                callback.accept(resp)
            }
        }
    }

    @JvmStatic
    fun observeOnVerificationFailed(observer: Runnable) {
        verificationFailedObservers.add(observer)
    }

    /** The cloud rejected the token. */
    @JvmStatic
    fun onVerificationFailed() {
        TGLog.i(TAG, "[onVerificationFailed]")
        // Every 401 that carried a token runs all observers again, so they must tolerate repeats.
        CoroutineScope(Dispatchers.Main).launch { verificationFailedObservers.forEach { it.run() } }
    }

    /** Forgets the user (at logout). */
    @JvmStatic
    fun clear() {
        HttpConfigurations.getInstance().setUserToken("")
        HttpConfigurations.getInstance().setUserId(0)
        CameraHub.getInstance().setUserId(0)
        PersistentWebsocket.instance?.destroy()
    }
}

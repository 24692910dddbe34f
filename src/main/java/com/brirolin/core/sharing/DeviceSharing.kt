package com.brirolin.core.sharing

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.data.structure.Ret
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Devices shared with the user. Callbacks run on the main thread. */
object DeviceSharing {

    /** Leaves the shared device: it goes from the user's device list on the cloud. */
    @JvmStatic
    fun quit(deviceId: String?, callback: Consumer<Ret>) {
        // The call runs off the main thread; the scope has no lifecycle, so the callback may come
        // after the caller has gone.
        CoroutineScope(Dispatchers.IO).launch {
            // A null id is sent as an empty string.
            val resp = TGCoreServiceApi.call { quitSharing(deviceId.orEmpty()) }
            // A failure without a code reports -1.
            val ret = if (resp.success) Ret.success() else Ret.error(resp.code ?: -1, resp.message)
            withContext(Dispatchers.Main) { callback.accept(ret) }
        }
    }
}

package com.brirolin.core.trouble.shooting.logging

import android.os.Build
import android.os.Process
import androidx.core.util.Consumer
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.GlobalApplicationContext
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.TGLog
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The runtime log for developers: who and where (app, version, user, device, time), then what this process has
 * logged, as far as the system lets it read its own log (logcat). upload hands it to the cloud, which keeps it and
 * answers with its reference (the Resp's data); the callback runs on the main thread.
 */
object RuntimeLogging {
    private const val TAG = "RuntimeLogging"

    @JvmStatic
    fun upload(callback: Consumer<Resp<String>>) {
        // On IO because reading logcat and uploading both block.
        CoroutineScope(Dispatchers.IO).launch {
            // The log is collected inside the call, so on the IO thread.
            val resp = TGCoreServiceApi.call { uploadLog(mapOf("content" to collect())) }
            TGLog.i(TAG, "[upload] $resp")
            withContext(Dispatchers.Main) { callback.accept(resp) }
        }
    }

    private fun collect(): String {
        val app = GlobalApplicationContext.application()
        val head = "${app.packageName} ${AppUtil.getVersionName(app)}, user ${HttpConfigurations.getInstance().userId()}, " +
                "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}, ${Date()}\n"
        val log = try {
            // -d dumps and exits so readText ends; --pid keeps this process; threadtime adds time,
            // pid and tid; errors join the text.
            ProcessBuilder("logcat", "-d", "-v", "threadtime", "--pid=${Process.myPid()}").redirectErrorStream(true)
                .start().inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            "logcat: $e\n"
        }
        return head + log
    }
}

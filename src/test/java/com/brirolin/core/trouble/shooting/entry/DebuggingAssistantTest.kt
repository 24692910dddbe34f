/*
 * Drives the debugging assistant attached to a bare activity, with the app's HTTP client pointed
 * at a local CloudServer that holds account 7 under token-7. Each test instance builds the server,
 * the activity and the assistant in its field initialisers and init block, so every test starts
 * with the assistant's panel already opened by the long click. tearDown turns HTTP logging off,
 * clears the captured requests and the user token, then closes the server, because these live in
 * process-wide singletons that would otherwise carry into the next test. The tests cover the HTTP
 * log list and detail, token masking in the log, login calls left out of the list, log upload and
 * stopping a media capture.
 */
package com.brirolin.core.trouble.shooting.entry

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.CoreHttpClient
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor
import com.brirolin.core.trouble.shooting.R
import com.brirolin.core.trouble.shooting.http.DebuggingHttpDetailActivity
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import simcloud.CloudServer
import testing.await

/** The debugging assistant over an activity, with the cloud stand-in behind the app's HTTP client. */
@RunWith(RobolectricTestRunner::class)
class DebuggingAssistantTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, and the account makes requests carrying token-7
     * resolve to user 7.
     */
    private val cloud = CloudServer().start(null, 0).also { it.addAccount("token-7", 7, "alice") }
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The order matters: the host and the token must be set before any request is made, and the
     * long click on the entry view opens the panel whose buttons the tests later find by id.
     */
    init {
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-7")
        val entry = View(activity)
        DebuggingAssistant.attach(activity, entry)
        entry.performLongClick()
    }

    @After
    fun tearDown() {
        // The logging switch, the captured requests and the user token are shared singletons, so
        // they are reset here or the next test would start with them.
        HttpLoggingInterceptor.updateSwitch(app, false)
        HttpLoggingInterceptor.interceptRequests.clear()
        HttpConfigurations.getInstance().setUserToken("")
        cloud.close()
    }

    @Test
    fun aRequestThroughTheAppClientIsListedAndDetailed() {
        HttpLoggingInterceptor.updateSwitch(app, true)
        // runBlocking returns only after the call has finished, so the interceptor has recorded
        // the request before the list is opened.
        runBlocking { TGCoreServiceApi.call { userInfo() } }
        activity.findViewById<View>(R.id.http_logging).performClick()
        // The click only records an intent; the shadow returns that started intent, so the list
        // activity is built from exactly what the assistant asked for.
        val list = Robolectric.buildActivity(DebuggingHttpListActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        // Each list item ends with a newline followed by the full request URL, here the server
        // root plus v1/user/info.
        assertTrue((list.consoleListView.adapter.getItem(0) as String).endsWith("\n${cloud.url()}v1/user/info"))
        shadowOf(list.consoleListView).performItemClick(0)
        val detail = Robolectric.buildActivity(DebuggingHttpDetailActivity::class.java, shadowOf(list).nextStartedActivity)
            .setup().get()
        val text = detail.textView.text.toString()
        // The detail text must carry the 200 response code and the name the server keeps for
        // account 7.
        assertTrue(text, text.contains("响应码: 200") && text.contains("\"alice\""))
    }

    @Test
    fun theLogMasksATokenInTheRequestBody() {
        // The logging switch stays off here, yet the request is still expected in the
        // _HTTP_INTERCEPT_ log tag, with neither token value appearing in it.
        ShadowLog.setCaptureLogsEnabled(true)
        runBlocking { TGCoreServiceApi.call { logout(mapOf("customToken" to "custom-7", "token" to "token-7")) } }
        val log = ShadowLog.getLogsForTag("_HTTP_INTERCEPT_").joinToString("\n") { it.msg }
        assertTrue(log, log.contains("v1/user/logout") && !log.contains("token-7") && !log.contains("custom-7"))
    }

    @Test
    fun aLoginWithAQueryIsNotListed() {
        HttpLoggingInterceptor.updateSwitch(app, true)
        val body = "{\"password\":\"secret-1\"}".toRequestBody("application/json".toMediaType())
        val login = Request.Builder().url("${cloud.url()}v2/user/login?lang=en").post(body).build()
        // Even with the switch on, a POST to v2/user/login with a query string leaves the captured
        // list empty, so the password body is not kept.
        CoreHttpClient.getOkHttpClient().newCall(login).execute().close()
        assertTrue(HttpLoggingInterceptor.interceptRequests.isEmpty())
    }

    @Test
    fun aLogUploadShowsTheReferenceTheCloudKeptItUnder() {
        activity.findViewById<View>(R.id.logging_upload).performClick()
        // The upload finishes off the calling thread, so await polls until an AlertDialog has been
        // shown.
        val dialog = await("the upload's dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        val reference = Regex("日志编号：(\\S+)").find(message)!!.groupValues[1]
        // The reference shown in the dialog must be a key in the server's log store, and the
        // stored entry must begin with the app's package name, ending at the first space.
        assertEquals(app.packageName, cloud.logs[reference]!!.substringBefore(' '))
    }

    @Test
    fun stoppingACaptureStopsTheStopButtonBlinking() {
        activity.findViewById<View>(R.id.media_capture).performClick()
        val stop = activity.findViewById<View>(R.id.stop_capture_media)
        stop.performClick()
        // Advancing the main looper's clock by 300 ms lets any pending blink step run; after that
        // the stop button's background colour must be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(0, (stop.background as ColorDrawable).color)
    }
}

/*
 * Tests the persistent websocket that opens after sign-in, using a CloudServer for account 7 and a
 * SocketServer whose URL is stored under PRE_WEB_SOCKET_URL. The singleton instance is cleared in
 * init so each test builds a fresh one, and the observer collects every Message delivered through
 * PersistentConnectionMessage. Most waits go through the local await, which advances the main
 * looper one second per try so heartbeats and rebuild delays run in simulated time. tearDown
 * clears authentication before it stops the servers.
 */
package com.brirolin.module.socket

import android.os.Handler
import android.os.Looper
import android.os.Messenger
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.access.token.Authentication
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.message.distribution.Message
import com.brirolin.core.message.distribution.PersistentConnectionMessage
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import simcloud.CloudServer
import simsocket.SocketServer

/** The persistent connection, opened at sign-in against the websocket stand-in that the stored URL names. */
@RunWith(RobolectricTestRunner::class)
class PersistentWebsocketTest {
    private val cloud = CloudServer().start(null, 0).also { it.addAccount("token-7", 7, "alice") }
    private val server = SocketServer.listen(null, 0)
    /**
     * Copy-on-write, because messages are added from the socket's threads while the test thread
     * reads them.
     */
    private val messages = CopyOnWriteArrayList<Message>()
    private val observer = PersistentConnectionMessage.Observer { messages.add(it) }

    init {
        EnvironmentProxy.applyHost(cloud.url())
        PreferenceUtil.setString(RuntimeEnvironment.getApplication(), EnvironmentProxy.PRE_WEB_SOCKET_URL, server.url())
        // Without this reset, an instance left over from an earlier test would be reused.
        PersistentWebsocket.instance = null
        PersistentConnectionMessage.observe(observer)
    }

    @After
    fun tearDown() {
        Authentication.clear()
        server.stop()
        cloud.close()
    }

    /** Waits for result, letting the main looper's clock run a second per try (heartbeats, rebuild delays). */
    private fun <T> await(timeoutMs: Long = 10_000, result: () -> T?): T =
        testing.await(timeoutMs = timeoutMs, step = Duration.ofSeconds(1), result = result)

    private fun signedIn(): PersistentWebsocket {
        // Configuring the token is what starts the connection. The server then sees a client for
        // user id 7, whose query must carry target app, platform android and sdkver 10190.
        Authentication.configure("token-7") {}
        val client = await { server.clients("7").firstOrNull() }
        assertEquals(listOf("app", "android", "10190"), listOf("target", "platform", "sdkver").map { client.query[it] })
        return await { PersistentWebsocket.instance?.takeIf { it.connected } }
    }

    @Test
    fun serverEventsReachTheObserverAndADroppedConnectionIsRebuilt() {
        val socket = signedIn()
        // socketId reads 0 until the server's handshake assigns s1.
        assertEquals("s1", await { socket.socketId.takeUnless { it == "0" } })
        server.push("7", "motion_alarm", """{"uuid":"cam-1"}""")
        val message = await { messages.firstOrNull() }
        assertEquals("motion_alarm" to """{"uuid":"cam-1"}""", message.name to message.data)

        // After the server drops user 7, the socket must first report that it is disconnected,
        // then reconnect as the new session s2, and finally report that it is connected again.
        server.drop("7")
        await { socket.takeUnless { it.connected } }
        await { server.clients("7").firstOrNull()?.takeIf { it.sid == "s2" } }
        await { socket.takeIf { it.connected } }
    }

    @Test
    fun aConnectionWhosePingsGoUnansweredIsReplacedAndClosed() {
        server.pingTimeout = 11_000 // the shortest the app takes: it times pings by the real clock
        signedIn()
        // Once pings go unanswered, the app opens a replacement session s2 and the old one is
        // closed, which leaves s2 as the only client; the 30 s wait covers the 11 s ping timeout
        // in simulated time.
        server.answerPings = false
        await(30_000) { server.clients("7").find { it.sid == "s2" } }
        await { server.clients("7").takeIf { clients -> clients.map { it.sid } == listOf("s2") } }
    }

    @Test
    fun aLogoutCancelsAPendingRebuild() {
        val socket = signedIn()
        val closed = socket.webSocket
        // rebuildConnectionLater schedules a rebuild. Clearing authentication before the five
        // simulated seconds have passed must cancel it, so webSocket is still the same object
        // afterwards.
        socket.rebuildConnectionLater() // as a heartbeat does for a link that is down
        Authentication.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertSame(closed, socket.webSocket)
    }

    @Test
    fun theRtcSideGetsConnectFirstAndThenItsMessagesGoToTheServer() {
        val socket = signedIn()
        val replies = CopyOnWriteArrayList<String>()
        // Replies arrive on the main looper and are read from the RtcIProcess_bundle_data key.
        val rtc = Messenger(Handler(Looper.getMainLooper()) { replies.add(it.data.getString("RtcIProcess_bundle_data")!!) })
        fun send(data: String) = socket.messenger.send(android.os.Message.obtain().apply {
            replyTo = rtc
            this.data.putString("RtcIProcess_bundle_data", data)
        })
        // The first message from the RTC side only gets "connect" back; later messages are
        // forwarded to the server's client for user 7.
        send("""{"sdp":"offer-1"}""")
        assertEquals("connect", await { replies.firstOrNull() })
        send("""{"sdp":"offer-2"}""")
        assertEquals("""{"sdp":"offer-2"}""", await { server.clients("7")[0].messages.firstOrNull() })
    }

    @Test
    fun aStatusQueryWhileOfflineIsAnsweredDisconnect() {
        val replies = CopyOnWriteArrayList<String>()
        // No sign-in happens here, so the instance is offline and a get_socket_status query must
        // be answered with "disconnect".
        PersistentWebsocket.getInstance(RuntimeEnvironment.getApplication()).messenger.send(android.os.Message.obtain().apply {
            replyTo = Messenger(Handler(Looper.getMainLooper()) { replies.add(it.data.getString("RtcIProcess_bundle_data")!!) })
            data.putString("RtcIProcess_bundle_data", "get_socket_status")
        })
        assertEquals("disconnect", await { replies.firstOrNull() })
    }
}

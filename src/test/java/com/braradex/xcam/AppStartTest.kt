/*
 * Starts the app from its launcher intent against a CloudServer whose account owns one device
 * wired to a SimCamera, and follows each activity it starts. start() builds every activity from
 * the intent the one before it sent, and keeps all the controllers in started so that tearDown can
 * destroy them. One test checks that an accepted token ends on DeviceBoundListActivity showing the
 * device's name. The other checks that no token, or a token the cloud rejects, ends with a
 * finishing activity and no further start.
 */
package com.braradex.xcam

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braradex.app.device.activity.DeviceBoundListActivity
import com.braradex.core.common.utils.AccountPreference
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import simcam.SimCamera
import simcloud.CloudServer

/** The app started from the launcher intent against the cloud stand-in, whose account owns a simulated camera. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val camera = SimCamera("SIM-000001-ABCDE", "admin").start(null, 0)
    private val cloud = CloudServer().start(null, 0)

    init {
        // Adds device cam-1 to the account that the token demo-token names, and attaches the
        // simulated camera to it.
        cloud.addDevice(cloud.addAccount("demo-token", 1, "demo"), "cam-1", "Camera 1", true).camera(camera)
        EnvironmentProxy.applyHost(cloud.url())
    }

    private val started = mutableListOf<ActivityController<Activity>>()

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() } // the home's list leaves the EventBus, which outlives the test
        cloud.close()
        camera.close()
    }

    /** Launches the launcher activity and each activity it starts; returns the last one once it stays. */
    private fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Begins with the launcher intent; a null intent ends the outer loop.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().also { started.add(it) }.get()
            // Each activity gets up to 10 seconds to start another activity or to finish.
            val end = System.currentTimeMillis() + 10_000
            do {
                Thread.sleep(20)
                // Every 20 ms the main looper runs its queued work, and then the next started
                // intent, if there is one, is taken.
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(app).nextStartedActivity
            } while (intent == null && !activity.isFinishing && System.currentTimeMillis() < end)
        }
        // Not null, because the launcher intent builds at least one activity.
        return activity!!
    }

    /**
     * Walks the view tree depth first and collects the non-blank text of visible TextViews; a
     * hidden group hides all its children.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anAcceptedTokenOpensTheHome() {
        AccountPreference.token = "demo-token"
        val home = start()
        val texts = texts(home.window.decorView)
        // Prints the screen reached and its texts to the test output.
        println("reached ${home.javaClass.name}: $texts")
        assertTrue(home is DeviceBoundListActivity && "Camera 1" in texts)
    }

    @Test
    fun noTokenOrARejectedOneGoesToTheLoginRouteWhichNoScreenHolds() {
        val splash = start()
        // With no token, the splash starts nothing that lasts and finishes.
        assertTrue(splash is SplashActivity && splash.isFinishing)
        AccountPreference.token = "stale"
        assertTrue(start().isFinishing)
        // A rejected token is cleared to empty.
        assertEquals("", AccountPreference.token)
        // No further start is left in the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}

/*
 * Adds MineFragment to a DeviceBoundListActivity built by Robolectric, against a CloudServer with
 * one account whose nickname is set. It checks the header texts and the navigation from the
 * settings row. The init block applies the host, the token and the stored account name before any
 * activity exists. mine() sets the activity up and commits the fragment synchronously, so its
 * binding can be read as soon as it returns.
 */
package com.braradex.app.mine

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.braradex.app.device.activity.DeviceBoundListActivity
import com.braradex.app.mine.setting.AppSettingActivity
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import simcloud.CloudServer
import testing.awaitTrue

/** The mine tab: its header (the masked account, the nickname the cloud stand-in has, the app's version) and its rows. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val cloud = CloudServer().start(null, 0)

    init {
        // The nickname is set on the account object that addAccount returns; the header test
        // expects it after the fragment fetches the user's info.
        cloud.addAccount("token-9", 9, "13812345678").nickname = "Ann"
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-9")
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("account_name", "13812345678").commit()
    }

    /**
     * Only built here; mine() drives it through setup, and tearDown takes it down.
     */
    private val controller = Robolectric.buildActivity(DeviceBoundListActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy() // its device list leaves the EventBus, which outlives the test
        cloud.close()
    }

    private fun mine() = MineFragment().also {
        // commitNow rather than commit, so the fragment's views exist when this returns.
        controller.setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @Test
    fun theHeaderShowsTheMaskedAccountTheNicknameAndTheVersion() {
        val fragment = mine()
        // The nickname comes from the cloud asynchronously, so its text is the signal that the
        // header is filled.
        awaitTrue("the user's info") { fragment.binding.userNick.text.isNotEmpty() }
        // The 11-character account keeps its first three and last four characters, and the four in
        // the middle become asterisks.
        assertEquals("138****5678", fragment.binding.userName.text.toString())
        assertEquals("Ann", fragment.binding.userNick.text.toString())
        // The version row keeps its value text in its second child.
        assertEquals("V1.0.0", (fragment.binding.btnItemVersion.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun theSettingsRowOpensTheAppSettingsThroughItsRoute() {
        val fragment = mine()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past the click debounce
        fragment.binding.btnItemSetting.performClick()
        awaitTrue("the settings screen") {
            // Each read of nextStartedActivity takes that intent off Robolectric's queue, so
            // polling moves past any earlier start until the settings intent arrives.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == AppSettingActivity::class.java.name
        }
    }
}

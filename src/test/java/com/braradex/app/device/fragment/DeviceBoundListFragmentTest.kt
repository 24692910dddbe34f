/*
 * Runs the device list fragment in a Robolectric activity against a CloudServer holding one
 * account with 21 devices. It checks the first page, load more, pull to refresh, reloads driven by
 * events, the row actions, opening the player, and the camera permission path behind the add
 * button. Kotlin runs property initializers and init blocks in the order they are written: the
 * server, account and devices come first, then the host, token and prefs, and only then the
 * activity and fragment. That order means the fragment's first load finds the data ready. The
 * helpers poll the adapter's items while the main looper's clock moves on.
 */
package com.braradex.app.device.fragment

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.braradex.app.device.R
import com.braradex.app.device.activity.play.CameraPlayActivity
import com.braradex.app.device.event.UnbindDeviceEvent
import com.braradex.app.device.event.UpdateDeviceName
import com.braradex.core.common.event.OpenDeviceEvent
import com.braradex.core.common.ktx.postEvent
import com.braradex.core.data.database.model.DeviceEntity
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.chad.library.adapter.base.BaseDifferAdapter
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import simcloud.CloudServer

/** The device list screen against the cloud stand-in: its list, refresh, load more, row actions and events. */
@RunWith(RobolectricTestRunner::class)
class DeviceBoundListFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cloud = CloudServer().start(null, 0)
    private val account = cloud.addAccount("token-5", 5, "13812345678")

    init {
        (1..21).forEach {
            // The names run cam-01 to cam-21 through %02d, and the fourth argument is false only
            // for cam-02, the row later quit as a shared device; each device gets its own
            // thumbnail URL so a changed one can be told apart.
            cloud.addDevice(account, "cam-%02d".format(it), "Camera $it", it != 2).thumbnail = "http://127.0.0.1:9/$it.jpg"
        }
        // Points the app's HTTP layer at this server, with the token of the account created above.
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-5")
        // commit() writes synchronously, so the name is stored before the fragment is created
        // further down.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("account_name", "13812345678").commit()
        Utils.init(app) // as the library's own provider does at an app's start
    }

    /**
     * Declared after the init block, so the activity is only built once the server and settings
     * are in place.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val fragment = DeviceBoundListFragment().also {
        // commitNow attaches the fragment at once, so its binding and first load exist when a test
        // starts.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy() // the fragment leaves the EventBus, which outlives the test
        cloud.close()
    }

    /** Waits with the main looper's clock moving on (the refresh layout's animations and delays). */
    private fun <T> await(result: () -> T?): T = testing.await(step = Duration.ofMillis(100), result = result)

    @Suppress("UNCHECKED_CAST")
    private fun rows() = (fragment.binding.list.adapter as BaseDifferAdapter<DeviceEntity, *>).items

    /**
     * takeIf gives null until the list is non-empty and check holds, which keeps await polling;
     * even check { true } waits for the first rows.
     */
    private fun awaitRows(check: (List<DeviceEntity>) -> Boolean) = await { rows().takeIf { it.isNotEmpty() && check(it) } }

    /**
     * None means that neither a refresh nor a load more is running.
     */
    private fun awaitRefreshDone() = await { fragment.binding.smartRefresh.state.takeIf { it == RefreshState.None } }

    private fun row(id: String) = rows().first { it.deviceId == id }

    private fun rowView(id: String): View {
        val position = rows().indexOfFirst { it.deviceId == id }
        fragment.binding.list.scrollToPosition(position)
        // The holder exists only after the scroll has been laid out, so it is polled rather than
        // read once.
        return await { fragment.binding.list.findViewHolderForAdapterPosition(position) }.itemView
    }

    private fun click(id: String, view: Int) = rowView(id).findViewById<View>(view).performClick()

    @Test
    fun pullToRefreshLoadMoreAndTheEventsReloadTheList() {
        // The first page holds 20 of the 21 devices, so the 21st can only arrive through load
        // more.
        awaitRows { it.size == 20 }
        awaitRefreshDone() // the layout takes no pull while its last one is still shown
        fragment.binding.smartRefresh.autoLoadMore()
        awaitRows { it.size == 21 }

        // The change is made on the server only; the row keeps its old name until a refresh
        // fetches it.
        cloud.devices.getValue("cam-01").name = "Porch"
        awaitRefreshDone()
        fragment.binding.smartRefresh.autoRefresh()
        awaitRows { row("cam-01").deviceName == "Porch" }

        cloud.devices.getValue("cam-03").name = "Garage"
        // The event carries no name, so the new name showing up proves that the list was reloaded
        // from the server.
        postEvent(UpdateDeviceName())
        awaitRows { row("cam-03").deviceName == "Garage" }

        // The device leaves the account on the server first, so the reload the event triggers no
        // longer returns it.
        account.devices.remove("cam-04")
        postEvent(UnbindDeviceEvent("cam-04"))
        awaitRows { it.none { d -> d.deviceId == "cam-04" } }
    }

    @Test
    fun rowsCopyTheIdQuitASharedDeviceAndTakeNewThumbnailsOnResume() {
        awaitRows { it.size == 20 }
        // Clicking the id text puts the device id on the clipboard.
        click("cam-01", R.id.device_id)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("cam-01", clipboard.primaryClip!!.getItemAt(0).text.toString())

        click("cam-02", R.id.btn_share)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.settings_exit_share_confirm), shadowOf(confirm).message.toString())
        // Confirming the dialog removes cam-02 from the list and, as the next check shows, from
        // the account on the server.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitRows { it.none { d -> d.deviceId == "cam-02" } }
        assertFalse("cam-02" in account.devices)

        cloud.devices.getValue("cam-01").thumbnail = "http://127.0.0.1:9/new.jpg"
        // Pausing and then resuming runs onResume, which reloads the rows and picks up the new
        // thumbnail.
        controller.pause().resume()
        awaitRows { row("cam-01").thumbnail == "http://127.0.0.1:9/new.jpg" }
    }

    @Test
    fun rowsAndTheOpenDeviceEventOpenThePlayer() {
        awaitRows { it.size == 20 }
        // nextStartedActivity consumes the intent it returns, so each call yields the next started
        // screen, or null when there is none.
        val started = { shadowOf(app).nextStartedActivity?.let { it.component!!.className to it.extras!! } }
        fun opened() = await(started).let { (target, extras) ->
            Triple(target, extras.getString("deviceId"), extras.getInt("openIndex")) }
        val player = CameraPlayActivity::class.java.name

        rowView("cam-01").performClick()
        assertEquals(Triple(player, "cam-01", 0), opened())
        click("cam-03", R.id.btn_playback)
        assertEquals(Triple(player, "cam-03", 2), opened())
        postEvent(OpenDeviceEvent("cam-04"))
        assertEquals(Triple(player, "cam-04", 0), opened())
        // An id with no row opens nothing; idle() runs every task due on the main looper before
        // the null check.
        postEvent(OpenDeviceEvent("cam-99"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started())
    }

    @Test
    fun addingADeviceAsksForTheCameraAndClosesWhenRefused() {
        awaitRows { true }
        fragment.binding.btnEmptyAdd.performClick()
        // The bind popup is the only shown dialog that is not an AlertDialog; the camera ask is an
        // AlertDialog.
        val popup = ShadowDialog.getShownDialogs().single { it !is AlertDialog }
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        // Refusing the camera ask also closes the bind popup.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(popup.isShowing)

        // Accepted, then refused by the system for good: the way to the settings, refused too.
        fragment.binding.btnEmptyAdd.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow records the system permission request that the positive button made.
        val request = shadowOf(controller.get()).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The denied result is fed straight to the activity, as the system would deliver it.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // The refusal leads to a dialog pointing to the settings, whose text is camera_setting_tip
        // formatted with the app name; refusing that closes the popup too.
        val settings = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(com.braradex.core.common.R.string.camera_setting_tip, AppUtils.getAppName()),
            shadowOf(settings).message.toString())
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(popup.isShowing)
    }
}

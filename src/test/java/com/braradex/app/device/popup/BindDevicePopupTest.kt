/*
 * Drives the device-binding UI in a Robolectric activity of fixed size: the bind popup opened from
 * the device list, the bind fragment, the guide popup and the permission-ask helpers. In init,
 * ARouter gets a route group that maps three paths to empty activities, so the app's route calls
 * start intents whose target the tests read through nextStartedActivity. QR codes reach the
 * scanner as generated preview frames, and list texts are read from the laid-out child views.
 * Property initializers build the activity and start the server before init registers the account,
 * host, token, camera grant and routes. The device list fragment is created lazily, on the first
 * popup() call.
 */
package com.braradex.app.device.popup

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.braradex.app.device.R
import com.braradex.app.device.fragment.DeviceBindMainFragment
import com.braradex.app.device.fragment.DeviceBoundListFragment
import com.braradex.core.common.utils.showCameraSetting
import com.braradex.core.common.utils.showLiveAudioPermission
import com.braradex.core.common.utils.showLocationPermissionByBind
import com.braradex.core.common.utils.showLocationPermissionByChange
import com.braradex.core.common.utils.showStoragePermissionByPlay
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lxj.xpopup.XPopup
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import simcloud.CloudServer

/** The screens the binding routes open are not in the sources; these stand for them. */
class BindingConnectScreen : Activity()
class AddGuideScreen : Activity()
class QrScanScreen : Activity()

/**
 * Adding a device: the bind popup from the device list's add button (scan, or choose a way), the bind fragment, the
 * QR guide, and the permission asks other than the camera's (DeviceBoundListFragmentTest answers those).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class BindDevicePopupTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val cloud = CloudServer().start(null, 0)

    init {
        cloud.addAccount("token-7", 7, "ann")
        EnvironmentProxy.applyHost(cloud.url())
        HttpConfigurations.getInstance().setUserToken("token-7")
        // The camera is granted up front, so the add button needs no camera ask before the popup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Each path is registered in group device as an ACTIVITY route to its screen class.
        ARouter.getInstance().addRouteGroup { atlas ->
            mapOf("/device/binding_connect" to BindingConnectScreen::class.java, "/device/add_guide" to AddGuideScreen::class.java,
                "/device/qr_scan" to QrScanScreen::class.java).forEach { (path, screen) ->
                atlas[path] = RouteMeta.build(RouteType.ACTIVITY, screen, path, "device", null, -1, Int.MIN_VALUE)
            }
        }
    }

    @After
    fun tearDown() = cloud.close()

    /**
     * idleFor moves the looper's clock on by ms and runs the tasks that fall due; the default of 0
     * runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun opened(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Lazy, so only tests that open the popup add the list fragment; within one test, every
     * popup() call reuses it.
     */
    private val devices by lazy {
        DeviceBoundListFragment().also { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    /** The bind popup, as the device list's add button opens it. */
    private fun popup(): Dialog {
        // Index 2 relies on the title bar's child order.
        devices.binding.titleBar.getChildAt(2).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun fragment() = DeviceBindMainFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        idle()
    }

    /** Shows text as a QR code to the scanner, as the luminance plane of a preview frame. */
    private fun scan(scanner: ZXingView, text: String) {
        // The 240 by 240 bit matrix is true where a module is dark.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // The frame is row-major: index it is x = it % 240 and y = it / 240, so 241 is (1, 1);
        // dark modules become 0 and light ones -1, which is 255 as an unsigned byte.
        scanner.onPreviewFrame(ByteArray(240 * 240) { if (code[it % 240, it / 240]) 0 else -1 }, 240, 240)
    }

    /**
     * There is one entry per attached child, and a view that is not VISIBLE gives "", as the
     * guide's third step does for its summary.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(id).let { view -> if (view.visibility == View.VISIBLE) view.text.toString() else "" }
    }

    /**
     * Throws if the position has not been laid out.
     */
    private fun click(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun aScannedCodeOpensTheBindingWithItsIdAShortOneDoesNot() {
        val popup = popup()
        assertTrue(popup.isShowing)
        scan(popup.findViewById(R.id.zxingView), "0123456789")
        // The ten-character code starts nothing, while the longer code below opens the binding
        // screen with the code as deviceId.
        assertNull(opened())
        scan(popup.findViewById(R.id.zxingView), "SIM-000001-ABCDE")
        val intent = opened()!!
        assertEquals(BindingConnectScreen::class.java.name, intent.component!!.className)
        assertEquals("SIM-000001-ABCDE", intent.getStringExtra("deviceId"))
        // The popup closes only after the looper's clock has moved on, not at once.
        idle(100)
        assertFalse(popup.isShowing)

        // The scanner in the bind fragment treats both codes the same way as the popup's scanner.
        val scanner = fragment().binding.zxingView
        scan(scanner, "0123456789")
        assertNull(opened())
        scan(scanner, "SIM-000002-ABCDE")
        assertEquals("SIM-000002-ABCDE", opened()!!.getStringExtra("deviceId"))
    }

    @Test
    fun eachBindingWayOpensItsScreenAndClosesThePopup() {
        // Position 0 (Wi-Fi) leads to the guide screen and position 1 (4G) to the QR scan screen,
        // and only the latter carries scanDeviceId true.
        for ((position, screen) in listOf(0 to AddGuideScreen::class.java, 1 to QrScanScreen::class.java)) {
            val popup = popup()
            val list = popup.findViewById<RecyclerView>(android.R.id.list)
            assertEquals(listOf("Wi-Fi camera", "4G camera"), texts(list, android.R.id.text1))
            click(list, position)
            val intent = opened()!!
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(position == 1, intent.getBooleanExtra("scanDeviceId", false))
            idle(100)
            assertFalse(popup.isShowing)
        }
        // In the fragment, a way closes the bind popup through a DismissEvent.
        val popup = popup()
        // The fragment's own list closes the popup through its event, but no screen is started.
        click(fragment().binding.list, 1)
        idle()
        assertFalse(popup.isShowing)
        assertNull(opened())
    }

    @Test
    fun theGuideListsItsStepsAndCloses() {
        // show() returns the popup, whose isShow turns false after the close button.
        val guide = CustomGuidePopup(activity).show()
        idle()
        val list = guide.findViewById<RecyclerView>(android.R.id.list)
        assertEquals(listOf("1", "2", "3"), texts(list, R.id.position))
        assertEquals(listOf("Power on the camera", "Scan the QR code", "Follow the steps on the screen"), texts(list, android.R.id.title))
        assertEquals(listOf("Wait until its light blinks.", "Point the phone at the QR code on the camera.", ""), texts(list, android.R.id.summary))
        guide.findViewById<View>(android.R.id.closeButton).performClick()
        assertFalse(guide.isShow)
    }

    @Test
    fun eachPermissionAskReportsTheAnswer() {
        // Each ask is an extension on XPopup.Builder that takes the answer's consumer, so one loop
        // can drive all four.
        val asks = listOf<XPopup.Builder.(Consumer<Boolean>) -> Unit>(
            { showLocationPermissionByBind(activity, it) },
            { showLocationPermissionByChange(activity, it) }, { showStoragePermissionByPlay(activity, it) },
            { showLiveAudioPermission(activity, it) })
        // Both buttons are tried for all four asks, eight runs in all; each run must report
        // exactly one answer, true only for the positive button.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            for (ask in asks) {
                val answers = mutableListOf<Boolean>()
                XPopup.Builder(activity).ask(Consumer { answers += it })
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
                idle()
                assertEquals(listOf(button == DialogInterface.BUTTON_POSITIVE), answers)
            }
        }
        val answers = mutableListOf<Boolean>()
        // For the camera-settings ask, the positive button opens the app's details settings and
        // passes nothing to the callback.
        XPopup.Builder(activity).showCameraSetting(activity) { answers += it }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(emptyList<Boolean>(), answers)
    }
}

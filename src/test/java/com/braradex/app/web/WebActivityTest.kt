/*
 * Starts WebActivity the way the app routes to it. An ARouter postcard for /web/main is navigated,
 * and the intent Robolectric records for that start is passed to buildActivity, so the activity
 * gets exactly the extras the route delivers. One test checks the loaded URL, the title and its
 * visibility, and that an intent without a url finishes during create. The other calls the page's
 * JsBridge directly to start a payment app from its payload, to show a toast for the wx type, and
 * to close the page.
 */
package com.braradex.app.web

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The web screen opened with the extras of /web/main, and its JavaScript bridge. */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /** Navigates to /web/main as the app does, and starts the activity from the intent that navigation sends. */
    private fun open(postcard: Postcard): ActivityController<WebActivity> {
        postcard.navigation()
        // Under Robolectric, navigation only records the start; taking it with nextStartedActivity
        // gives each open its own intent.
        return Robolectric.buildActivity(WebActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /**
     * The WebView sits two levels down: the first child of webContainer is a ViewGroup, and that
     * ViewGroup's first child is the WebView.
     */
    private val WebActivity.webView: WebView
        get() = (binding.webContainer.getChildAt(0) as ViewGroup).getChildAt(0) as WebView

    @Test
    fun thePageLoadsTheUrlItWasGivenAndWithoutOneFinishes() {
        val activity = open(ARouter.getInstance().build("/web/main").withString("url", "https://h5.example/agreement")
            .withString("title", "Agreement").withBoolean("showTitle", false)).setup().get()
        assertEquals("https://h5.example/agreement", shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("Agreement", activity.binding.titleBar.title.toString())
        // With showTitle false the title bar is hidden, but its title is still set.
        assertEquals(View.GONE, activity.binding.titleBar.visibility)

        // Only create is run, so isFinishing can be read right after onCreate; destroy then
        // releases the activity.
        val controller = open(ARouter.getInstance().build("/web/main")).create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun theBridgeOpensThePaymentsAndClosesThePage() {
        val activity = open(ARouter.getInstance().build("/web/main").withString("url", "https://h5.example/service")).setup().get()
        // The object registered under the name JsBridge; calling its methods from the test takes
        // the place of a call from the page's script.
        val bridge = shadowOf(activity.webView).getJavascriptInterface("JsBridge") as WebActivity.JsBridge

        bridge.sendData("""{"type":"alipay","payload":"alipays://platformapi/startapp?appId=1"}""")
        // For the alipay type, the payload is parsed as the data URI of the activity that is
        // started.
        assertEquals(Uri.parse("alipays://platformapi/startapp?appId=1"), shadowOf(activity).nextStartedActivity.data)

        // No WeChat on this phone: the SDK says so, and the user is told.
        bridge.sendData("""{"type":"wx","payload":"wxpay://pages%2Fpay%3Fid%3D1"}""")
        // Compares the toast's exact text.
        assertEquals("未安装微信", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())

        bridge.closePage()
        assertTrue(activity.isFinishing)
    }
}

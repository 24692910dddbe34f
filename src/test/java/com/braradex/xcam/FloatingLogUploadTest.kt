/*
 * Checks the upload button that the app puts over each activity, using a plain AppCompatActivity,
 * against a CloudServer that stores uploaded logs under a reference key. While the upload runs the
 * button is disabled. The result dialog's message holds the one stored reference, the button is
 * enabled again, and the dialog's positive button copies that reference to the clipboard.
 */
package com.braradex.xcam

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.Utils
import com.brirolin.core.backend.service.ep.EnvironmentProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import simcloud.CloudServer
import testing.await

/** The floating "Upload Log" button that the app start puts over each activity, with the cloud stand-in behind it. */
@RunWith(RobolectricTestRunner::class)
class FloatingLogUploadTest {
    private val cloud = CloudServer().start(null, 0)

    @After
    fun tearDown() {
        cloud.close()
    }

    @Test
    fun theButtonUploadsTheLogAndTheReferenceCanBeCopied() {
        // Set inside the test rather than at construction, so the upload goes to this cloud.
        EnvironmentProxy.applyHost(cloud.url())
        Utils.init(RuntimeEnvironment.getApplication()) // as the library's own provider does at an app's start
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The button is found through the activity even though this plain activity has no layout
        // of its own.
        val button = activity.findViewById<TextView>(R.id.btn_upload)
        button.performClick()
        assertFalse(button.isEnabled)
        // Polls for up to 30 seconds for the dialog with the upload's result.
        val dialog = await("the upload's dialog", 30_000) { ShadowAlertDialog.getLatestAlertDialog() }
        // single fails unless exactly one log was stored.
        val reference = cloud.logs.keys.single()
        assertTrue(shadowOf(dialog).message.contains(reference))
        assertTrue(button.isEnabled)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the click queued before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(reference, clipboard.primaryClip!!.getItemAt(0).text)
    }
}

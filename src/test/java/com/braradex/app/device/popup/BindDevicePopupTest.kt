package com.braradex.app.device.popup

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.braradex.app.device.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding a device: the bind popup (scan or choose a way), the bind fragment, and the QR guide. */
@RunWith(RobolectricTestRunner::class)
class BindDevicePopupTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(id).let { view -> if (view.visibility == View.VISIBLE) view.text.toString() else "" }
    }

    @Test
    fun theGuideListsItsStepsAndCloses() {
        val guide = CustomGuidePopup(activity).show()
        idle()
        val list = guide.findViewById<RecyclerView>(android.R.id.list)
        assertEquals(listOf("1", "2", "3"), texts(list, R.id.position))
        assertEquals(listOf("Power on the camera", "Scan the QR code", "Follow the steps on the screen"), texts(list, android.R.id.title))
        assertEquals(listOf("Wait until its light blinks.", "Point the phone at the QR code on the camera.", ""), texts(list, android.R.id.summary))
        guide.findViewById<View>(android.R.id.closeButton).performClick()
        assertFalse(guide.isShow)
    }
}

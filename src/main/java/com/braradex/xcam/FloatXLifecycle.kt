/*
 * Wires the floating overlay's upload button to the log upload. Tapping it disables the button
 * while RuntimeLogging.upload runs, then restores the button. On a successful result with data, it
 * hands that data to the application's dialog.
 */
package com.braradex.xcam

import android.view.View
import android.widget.TextView
import com.petterp.floatingx.listener.IFxViewLifecycle
import com.brirolin.core.trouble.shooting.logging.RuntimeLogging

class FloatXLifecycle(private val application: XCamApplication) : IFxViewLifecycle {

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.btn_upload).also { btn ->
            btn.setOnClickListener {
                btn.text = "Up cross..."
                // Disabling the button blocks repeat taps until the upload callback enables it
                // again.
                btn.isEnabled = false
                RuntimeLogging.upload {
                    btn.isEnabled = true
                    btn.text = "Upload Log"
                    if (it.success) {
                        it.data?.let { content ->
                            application.showDialog(content)
                        }
                    }
                }
            }
        }
    }
}

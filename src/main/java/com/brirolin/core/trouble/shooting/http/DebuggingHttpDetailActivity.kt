/*
 * Shows one captured HTTP exchange from the "detail" extra and lets the user copy it, copy the
 * "curl" extra, or see that command as a QR code. onCreate wires each action: a long press on the
 * text copies it, a tap on the curl view copies the command, a tap on qr_code fills and shows
 * qrcode_layout, and a tap on that layout hides it. The screen draws under a transparent status
 * bar with the action bar hidden. Both extras come from the launching intent, which
 * DebuggingHttpListActivity.showRequestDetail fills.
 */
package com.brirolin.core.trouble.shooting.http

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brirolin.core.trouble.shooting.R
import com.brirolin.core.trouble.shooting.entry.T
import com.brirolin.module.qrcode.scan.QrCodeBitmap

class DebuggingHttpDetailActivity : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate; copyText reads it, so it is set before any long press can
     * reach that method.
     */
    lateinit var textView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debugging_http_detail)

        textView = findViewById(R.id.text_view)
        // copyText always returns true, so the long press counts as handled and no further
        // long-click handling runs.
        textView.setOnLongClickListener {
            this.copyText(it)
        }

        supportActionBar?.hide()
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val detail = intent.getStringExtra("detail")
        // Without the extra, the text view keeps whatever text the layout gives it.
        if (detail != null) {
            textView.text = detail
        }

        val curlView = findViewById<View>(R.id.curl)
        val curl = intent.getStringExtra("curl")
        // With no curl extra the view gets no listener, so tapping it does nothing.
        if (curl != null) {
            curlView.setOnClickListener {
                this.copyCurl(curl, it)
            }
        }

        val qrCodeView = findViewById<View>(R.id.qr_code)
        val qrcodeLayout = findViewById<View>(R.id.qrcode_layout)
        val qrCodeIv = findViewById<ImageView>(R.id.qr_code_iv)
        qrCodeView.setOnClickListener {
            this.showQrCode(qrCodeIv, qrcodeLayout, it)
        }
        qrcodeLayout.setOnClickListener {
            this.hideQrCode(qrcodeLayout, it)
        }
    }

    /**
     * Copies the text view's current text under the clip label "Content", not the raw extra, so it
     * copies whatever is on screen.
     */
    private fun copyText(view: View): Boolean {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Content", textView.text)
        clipboard.setPrimaryClip(clipData)
        T.show("文本已复制")
        return true
    }

    private fun copyCurl(curl: String, view: View) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("cURL", curl)
        clipboard.setPrimaryClip(clipData)
        T.show("cURL已复制")
    }

    /**
     * Reads "curl" from the intent again and does nothing when it is absent, so the overlay stays
     * hidden. The bitmap is square and as wide as the window; for example, a 1080-px-wide decor
     * view gives a 1080×1080 bitmap. Because this runs from a click, layout has already measured
     * the decor view.
     */
    private fun showQrCode(qrCodeIv: ImageView, qrcodeLayout: View, view: View) {
        intent.getStringExtra("curl")?.let {
            val width = window.decorView.measuredWidth
            val bitmap: Bitmap = QrCodeBitmap.create(it, width, width)
            qrCodeIv.setImageBitmap(bitmap)
            qrcodeLayout.visibility = View.VISIBLE
            // Square the image view to the window width once it is laid out
            qrCodeIv.post {
                val params = qrCodeIv.layoutParams
                params.width = width
                params.height = width
                qrCodeIv.layoutParams = params
            }
        }
    }

    /**
     * Only hides the overlay. The next tap on qr_code builds a new bitmap.
     */
    private fun hideQrCode(qrcodeLayout: View, view: View) {
        qrcodeLayout.visibility = View.GONE
    }
}

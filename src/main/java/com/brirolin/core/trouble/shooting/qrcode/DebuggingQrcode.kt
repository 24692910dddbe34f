/*
 * Asks for consent in a dialog, then builds a JSON text of the identity and shows it as a square
 * QR image in a second dialog.
 */
package com.brirolin.core.trouble.shooting.qrcode

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.trouble.shooting.R
import com.brirolin.module.qrcode.scan.QrCodeBitmap
import org.json.JSONObject

/**
 * Once the user agrees, shows a QR code of this app's debugging identity (package, version, app id, user and cloud
 * host) for a developer to scan.
 */
object DebuggingQrcode {

    @JvmStatic
    fun create(activity: Activity) {
        // Refuse only dismisses the dialog; the code is built and shown only from the agree
        // button.
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_qr_code_title)
            .setNegativeButton(R.string.permission_qr_code_refuse, null)
            .setPositiveButton(R.string.permission_qr_code_agree) { _, _ -> show(activity) }
            .show()
    }

    private fun show(activity: Activity) {
        val config = HttpConfigurations.getInstance()
        // userId comes from the HTTP configuration, so it is whatever user is signed in at that
        // moment.
        val text = JSONObject().put("package", activity.packageName).put("version", AppUtil.getVersionName(activity))
            .put("appId", config.appId).put("userId", config.userId()).put("host", CoreApiUrl.TG_HOST).toString()
        // Three quarters of the screen width, used for both sides; for example, 1080 px wide gives
        // an 810 x 810 code.
        val size = activity.resources.displayMetrics.widthPixels * 3 / 4
        val image = ImageView(activity).apply { setImageBitmap(QrCodeBitmap.create(text, size, size)) }
        AlertDialog.Builder(activity).setView(image).setPositiveButton(android.R.string.ok, null).show()
    }
}

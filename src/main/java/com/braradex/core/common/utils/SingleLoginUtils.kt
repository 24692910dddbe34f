package com.braradex.core.common.utils

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.braradex.core.common.R

/**
 * The tip shown when the cloud rejected the token because the account logged in on another phone.
 */
object SingleLoginUtils {

    /** Shows the tip over the top activity until the user taps "got it". */
    fun showOtherLoginTips() {
        // With no activity in front nothing is shown.
        val activity = ActivityUtils.getTopActivity() ?: return
        // Inflated with no parent; the dialog supplies the window.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_single_login_alert, null)
        // Not cancelable: back press and outside taps leave it open, so only btn_got closes it.
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).show()
        view.findViewById<android.view.View>(R.id.btn_got).setOnClickListener { dialog.dismiss() }
    }
}

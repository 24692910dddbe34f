/*
 * Shows a short toast through the application context, so callers need no activity of their own.
 */
package com.brirolin.core.trouble.shooting.entry

import android.widget.Toast
import com.brirolin.base.toolkit.GlobalApplicationContext

/** The debugging screens' short toast. */
object T {
    @JvmStatic
    fun show(message: String) {
        Toast.makeText(GlobalApplicationContext.application(), message, Toast.LENGTH_SHORT).show()
    }
}

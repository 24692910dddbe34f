/*
 * Runs a one-shot 100 ms vibration at default strength.
 */
package com.braradex.core.common.ktx

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * A short vibration, e.g. when a code is scanned.
 */
fun Context.vibrate() {
    val millis = 100L
    // Returns silently when the service is absent or is not a Vibrator.
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    // VibrationEffect exists from API 26; older versions take the duration directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(millis)
    }
}

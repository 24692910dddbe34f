package com.braradex.core.common.base

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter

/** Clicks closer than this to the last accepted one are dropped. */
private const val DEBOUNCE_MILLIS = 500L

private class Debounce {
    /**
     * Starts one window in the past, so the first click passes even at elapsed time 0: 0 - (-500)
     * = 500.
     */
    private var last = -DEBOUNCE_MILLIS

    fun pass(): Boolean {
        // A monotonic clock: changing the wall time neither blocks nor reopens clicks.
        val now = SystemClock.elapsedRealtime()
        // Accepted at 1000: a click at 1499 is dropped, one at 1500 passes. Dropped clicks do not
        // move the window.
        if (now - last < DEBOUNCE_MILLIS) return false
        last = now
        return true
    }
}

internal fun View.setDebouncedClicks(action: () -> Unit) {
    // One window per view, so separate views do not block each other.
    val debounce = Debounce()
    setOnClickListener { if (debounce.pass()) action() }
}

internal fun <T> BaseQuickAdapter<T, *>.setDebouncedItemClicks(action: (position: Int) -> Unit) {
    val debounce = Debounce()
    setOnItemClickListener { _, _, position -> if (debounce.pass()) action(position) }
}

/** The loading dialog of a screen: a spinner that back press does not close. */
internal fun Activity.loadingDialog() = Dialog(this).apply {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(ProgressBar(context))
    setCancelable(false)
}

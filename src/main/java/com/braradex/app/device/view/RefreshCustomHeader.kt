/*
 * Inflates its layout into itself at construction and keeps the loading icon. The refresh layout
 * then drives it: onStartAnimator spins the icon endlessly about its center, and onFinish clears
 * that spin before returning the base class's value.
 */
package com.braradex.app.device.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.braradex.app.device.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * The pull-to-refresh header of the device list: its loading icon spins while the list refreshes.
 */
class RefreshCustomHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val loading: View

    /**
     * The layout must be inflated into this view before findViewById runs, otherwise the lookup
     * finds no ic_loading.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_refresh_custom_header, this)
        loading = findViewById(R.id.ic_loading)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // One full turn every 800 ms, pivoted at half the icon's own width and height so it turns
        // in place; INFINITE repeats it until onFinish clears it.
        loading.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 800
            repeatCount = Animation.INFINITE
        })
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Without this the endless rotation would keep running after the refresh ends.
        loading.clearAnimation()
        return super.onFinish(refreshLayout, success)
    }
}

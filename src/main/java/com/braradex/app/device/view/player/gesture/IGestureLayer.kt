/*
 * Contract for a gesture layer that supplies its container view, routes touch events and can be
 * released.
 */
package com.braradex.app.device.view.player.gesture

import android.view.MotionEvent
import android.widget.FrameLayout

interface IGestureLayer {

    val container: FrameLayout

    fun initTouchHandler()

    fun onGestureTouchEvent(event: MotionEvent?): Boolean

    fun onLayerRelease()
}

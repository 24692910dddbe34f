package com.braradex.app.device.view.player.gesture.adapter

import android.view.View

/** What a GestureLayer's gestures act on, which its host hands in. */
interface GestureVideoTouchAdapter {
    /** The view that shows the video; null while there is none. */
    fun getVideoView(): View?
}

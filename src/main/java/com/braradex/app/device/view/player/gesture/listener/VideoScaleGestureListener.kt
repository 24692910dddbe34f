/*
 * Forwards each scale-gesture callback from ScaleGestureDetector to an optional
 * VideoTouchScaleHandler; while no handler is set, onScaleBegin returns false, so the detector
 * ignores the rest of that gesture.
 */
package com.braradex.app.device.view.player.gesture.listener

import android.view.ScaleGestureDetector
import com.braradex.app.device.view.player.gesture.handler.VideoTouchScaleHandler

internal class VideoScaleGestureListener : ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Can be set or swapped at any time; the next callback uses whatever handler is held then.
     */
    var scaleHandler: VideoTouchScaleHandler? = null

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return scaleHandler?.onScale(detector) ?: false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return scaleHandler?.onScaleBegin(detector) ?: false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        scaleHandler?.onScaleEnd(detector)
    }
}

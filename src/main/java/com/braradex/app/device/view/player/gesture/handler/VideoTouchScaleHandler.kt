/*
 * Scale callbacks, passed in from a ScaleGestureDetector, set the video view's scale and pivot.
 * The scale field outlives each pinch, so a new pinch goes on from the last zoom. onScaleBegin
 * returns false while there is no video view, so no pinch starts then.
 */
package com.braradex.app.device.view.player.gesture.handler

import android.content.Context
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.braradex.app.device.view.player.gesture.adapter.GestureVideoTouchAdapter

/** Pinch zoom: scales the adapter's video view between 1x and 4x about the pinch's focus in the container. */
class VideoTouchScaleHandler(
    context: Context,
    private val container: FrameLayout,
    private val adapter: GestureVideoTouchAdapter,
) {
    private var scale = 1f

    fun onScaleBegin(detector: ScaleGestureDetector): Boolean = adapter.getVideoView() != null

    fun onScale(detector: ScaleGestureDetector): Boolean {
        val view = adapter.getVideoView() ?: return false
        scale = (scale * detector.scaleFactor).coerceIn(1f, 4f)
        // The focus is in container coordinates. Subtracting the view's left edge and adding the
        // container's scroll moves it into the view's own coordinates. Example: focus 300, left
        // 100, scrollX 0 gives pivot 200.
        view.pivotX = detector.focusX - view.left + container.scrollX
        view.pivotY = detector.focusY - view.top + container.scrollY
        view.scaleX = scale
        view.scaleY = scale
        return true
    }

    fun onScaleEnd(detector: ScaleGestureDetector) {}
}

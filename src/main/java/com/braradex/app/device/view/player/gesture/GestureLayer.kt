/*
 * Builds a FrameLayout whose touch events go to onGestureTouchEvent and sets up the gesture tools.
 * A GestureDetector uses this class for tap and gesture callbacks. A ScaleGestureDetector has a
 * listener that forwards to a VideoTouchScaleHandler, built from the container and the touch
 * adapter. The container must exist before initTouchHandler runs, because the scale handler takes
 * it. Only events with two or more pointers reach the scale detector. onLayerRelease detaches the
 * double-tap listener.
 */
package com.braradex.app.device.view.player.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.OnDoubleTapListener
import android.view.GestureDetector.OnGestureListener
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.braradex.app.device.view.player.gesture.adapter.GestureVideoTouchAdapter
import com.braradex.app.device.view.player.gesture.handler.VideoTouchScaleHandler
import com.braradex.app.device.view.player.gesture.listener.VideoScaleGestureListener

class GestureLayer(
    private val context: Context,
    private val videoTouchAdapter: GestureVideoTouchAdapter
) :
    IGestureLayer, OnGestureListener, OnDoubleTapListener {

    companion object {
        private const val TAG = "GestureLayer"
    }

    /**
     * Set once in initContainer; outside code can read it but not replace it.
     */
    override lateinit var container: FrameLayout
        private set
    private lateinit var gestureDetector: GestureDetector
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private lateinit var scaleGestureListener: VideoScaleGestureListener
    private lateinit var scaleHandler: VideoTouchScaleHandler

    init {
        // Order matters: initTouchHandler reads container, and reading a lateinit before it is set
        // throws.
        initContainer()
        initTouchHandler()
    }

    private fun initContainer() {
        container = object : FrameLayout(context) {
            override fun onTouchEvent(event: MotionEvent?): Boolean {
                // Every touch on the container goes straight into this layer's routing below.
                return onGestureTouchEvent(event)
            }
        }
    }


    override fun initTouchHandler() {
        gestureDetector = GestureDetector(context, this)
        gestureDetector.setOnDoubleTapListener(this)
        scaleGestureListener = VideoScaleGestureListener()
        scaleGestureDetector = ScaleGestureDetector(context, scaleGestureListener)
        scaleHandler = VideoTouchScaleHandler(context, container, videoTouchAdapter)
        // The listener is linked only after both it and the handler exist, so scale callbacks
        // reach the handler.
        scaleGestureListener.scaleHandler = scaleHandler
    }

    override fun onGestureTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        try {
            // Single-finger events skip the scale detector entirely.
            if (event.pointerCount > 1) {
                // 双指触摸需要缩放事件处理后返回，否则主动退出
                if (scaleGestureDetector.onTouchEvent(event)) {
                    return true
                }
            }
        } catch (e: Exception) {
            // An exception is logged, and the event then falls through to the ACTION_DOWN check.
            LogUtils.e(e)
        }
        // Returning true for the first down makes Android send the rest of the gesture to this
        // view. In a pinch, the first down is claimed here, and later events with two pointers
        // reach the scale detector.
        if (event.action == MotionEvent.ACTION_DOWN) {
            return true
        }
        return false
    }

    /**
     * Only the double-tap listener is cleared here; the detectors themselves stay in place.
     */
    override fun onLayerRelease() {
        gestureDetector.setOnDoubleTapListener(null)
    }


    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Both tap-up and confirmed single taps lead to onSingleTap.
        return onSingleTap(e)
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return onSingleTap(e)
    }

    private fun onSingleTap(e: MotionEvent): Boolean {
        // Consumes the tap and performs no action.
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

}

/*
 * A TextureView that handles its own touches. Each event goes to a scale detector and a gesture
 * detector, and both edit the one shared transformMatrix. applyTransform then clamps the matrix's
 * translation and sets it as the view's transform. The current zoom is tracked in scale, between
 * the styled minScale and maxScale. A scroll shifts the matrix, and a confirmed single tap calls
 * the listener given to setOnSingleTipClickListener.
 */
package com.braradex.app.device.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import com.braradex.app.device.R

/**
 * The video surface of the player: pinch zooms between minScale and maxScale, a drag moves the zoomed
 * picture, and a single tap goes to the listener.
 */
class ZoomableTextureView(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {

    private var minScale = 1f
    private var maxScale = 4f
    private var scale = 1f
    private val transformMatrix = Matrix()
    private var onSingleTipClickListener: (() -> Unit)? = null

    /**
     * Styled values replace the defaults of 1 and 4 only when the attribute is set in the layout.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.ZoomableTextureView).apply {
            minScale = getFloat(R.styleable.ZoomableTextureView_minScale, minScale)
            maxScale = getFloat(R.styleable.ZoomableTextureView_maxScale, maxScale)
            recycle()
        }
    }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The matrix is scaled by the ratio of new to old zoom. Example: at scale 2 with
            // factor 3, next is 6, which is clamped to 4, so postScale gets 4/2 = 2. At a bound
            // the ratio is 1 and the matrix is unchanged.
            val next = (scale * detector.scaleFactor).coerceIn(minScale, maxScale)
            transformMatrix.postScale(next / scale, next / scale, detector.focusX, detector.focusY)
            scale = next
            applyTransform()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTipClickListener?.invoke()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // The detector gives the distance from the new point back to the last one, so it is
            // negated to move the picture with the finger.
            transformMatrix.postTranslate(-distanceX, -distanceY)
            applyTransform()
            return true
        }
    })

    fun setOnSingleTipClickListener(listener: () -> Unit): ZoomableTextureView {
        onSingleTipClickListener = listener
        return this
    }

    /** Keeps the scaled picture over the view: it may not be dragged off an edge. */
    private fun applyTransform() {
        val values = FloatArray(9).also { transformMatrix.getValues(it) }
        // span is the most the picture may shift. Example: width 1000 at scale 2 gives -1000, so
        // the x translation is kept in [-1000, 0]. At scale 1 the span is 0, so no drag is
        // possible.
        val spanX = width * (1 - scale)
        val spanY = height * (1 - scale)
        values[Matrix.MTRANS_X] = values[Matrix.MTRANS_X].coerceIn(minOf(0f, spanX), maxOf(0f, spanX))
        values[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y].coerceIn(minOf(0f, spanY), maxOf(0f, spanY))
        transformMatrix.setValues(values)
        setTransform(transformMatrix)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the rest of each gesture, after its first down event, coming to
        // this view.
        return true
    }
}

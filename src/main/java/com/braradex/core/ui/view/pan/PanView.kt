package com.braradex.core.ui.view.pan

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The pan-tilt pad of the camera control page.
 */
class PanView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

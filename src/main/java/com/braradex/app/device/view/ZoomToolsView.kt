package com.braradex.app.device.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The zoom row of the camera control page.
 */
class ZoomToolsView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)

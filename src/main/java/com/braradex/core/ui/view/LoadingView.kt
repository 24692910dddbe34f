package com.braradex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The spinning indicator shown while content loads.
 */
class LoadingView(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)

/*
 * A settings row built in code: the init block reads android:text from the layout attributes into
 * the left label. It then adds that label, which takes all spare width through its weight of 1,
 * and the value view, which wraps its text. Both setRightText forms change only the value.
 */
package com.braradex.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * A settings row: the label (android:text) on the left and a value on the right.
 */
class SettingBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val leftView = TextView(context)
    private val rightView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 48 dp converted to pixels: at a density of 2.0 the row is at least 96 px tall.
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            leftView.text = getText(0)
            recycle()
        }
        addView(leftView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setRightText(text: CharSequence) {
        rightView.text = text
    }

    fun setRightText(@StringRes id: Int) {
        rightView.setText(id)
    }
}

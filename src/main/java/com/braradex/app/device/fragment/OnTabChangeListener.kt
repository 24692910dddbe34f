package com.braradex.app.device.fragment

/** Switches the home to the tab at a position. */
interface OnTabChangeListener {
    /**
     * index is a tab position, counted from 0.
     */
    fun changeToIndex(index: Int)
}

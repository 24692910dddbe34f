package com.braradex.core.ui.ktx

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The clicks on the bar's left (back) button: collecting sets the bar's listener, and stopping clears it. */
fun TitleBar.onLeftClick(): Flow<Unit> = callbackFlow {
    // The bar holds one listener, so a second collector takes the clicks from the first.
    setOnTitleBarListener(object : OnTitleBarListener {
        override fun onLeftClick(titleBar: TitleBar) {
            trySend(Unit)
        }
    })
    // Clearing the listener when collection stops keeps the bar from holding the closed flow.
    awaitClose { setOnTitleBarListener(null) }
}

package com.braradex.core.common.platform

import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

interface LatteViewModelAction

interface LatteViewEvents

/**
 * A Mavericks view model that takes the screen's actions through [handle] and sends it one-off events: each event
 * posted to [_viewEvents] reaches the screen once, also one posted before the screen observes.
 */
abstract class LatteViewModel<S : MavericksState, VA : LatteViewModelAction, VE : LatteViewEvents>(
    initialState: S
) : MavericksViewModel<S>(initialState) {

    internal val _viewEvents = ViewEvents<VE>()

    val viewEvents: Flow<VE> get() = _viewEvents.stream

    abstract fun handle(action: VA)

    class ViewEvents<T> {
        // Unlimited buffer: events wait here until collected and no send fails for lack of space.
        private val channel = Channel<T>(Channel.UNLIMITED)

        // receiveAsFlow hands each event to one collector only; two collectors split the events
        // between them.
        val stream: Flow<T> = channel.receiveAsFlow()

        fun post(event: T) {
            // The result is ignored; this class never closes the channel, so the send does not
            // fail.
            channel.trySend(event)
        }
    }
}

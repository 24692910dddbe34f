package com.braradex.core.common.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

sealed class BusEvent {
    data class StringEvent(val value: String) : BusEvent()
}

/**
 * Subscribes this owner to the EventBus at once and unsubscribes it when it is destroyed.
 */
fun LifecycleOwner.bindEventBus() {
    val bus = EventBus.getDefault()
    // EventBus throws on a second registration of the same subscriber, so a repeat call skips it.
    if (!bus.isRegistered(this)) bus.register(this)
    // Unsubscribes only at ON_DESTROY; a stopped owner still receives events.
    lifecycle.addObserver(LifecycleEventObserver { owner, event ->
        if (event == Lifecycle.Event.ON_DESTROY) bus.unregister(owner)
    })
}

fun postEvent(event: Any) {
    EventBus.getDefault().post(event)
}

package com.brirolin.core.cloud.message

/** A message of a device; its event names the category it belongs to. */
data class Message(val event: Event? = null) {
    /**
     * Both default to null, so a message without an event has no category.
     */
    data class Event(val categoryLabel: String? = null)
}

/** A kind of message a device sends, as the cloud lists them ("_all_" stands for every kind). */
data class MessageCategory(val categoryLabel: String = "")

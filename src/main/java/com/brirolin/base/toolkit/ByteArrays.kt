package com.brirolin.base.toolkit

/** The bytes as hex, two digits each, separated by spaces (for logs). */
fun ByteArray.readable(): String = joinToString(" ") { String.format("%02x", it) }

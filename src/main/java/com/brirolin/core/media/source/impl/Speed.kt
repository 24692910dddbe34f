package com.brirolin.core.media.source.impl

/** How many times faster than real time a recording plays. */
enum class Speed(val rate: Int) { X1(1), X2(2), X4(4) }

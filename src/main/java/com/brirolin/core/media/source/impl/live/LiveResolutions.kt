package com.brirolin.core.media.source.impl.live

/** A live stream the device offers, by its label ("HD", "FHD", ...). */
data class LiveResolutions(val label: String)

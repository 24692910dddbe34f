package com.braradex.core.ui.view.scheduletimeruler

import java.text.SimpleDateFormat
import java.util.Locale

/** A moment on the time ruler, to the second. */
val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

/** A day of the time ruler, as devices list their recordings by day. */
val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

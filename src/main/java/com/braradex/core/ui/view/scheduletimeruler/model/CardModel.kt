package com.braradex.core.ui.view.scheduletimeruler.model

import androidx.annotation.ColorRes
import java.util.Calendar
import java.util.Date

/** A stretch of recording on the time ruler, from start to end (epoch ms), drawn in color. */
data class CardModel(val title: String, val label: String, val start: Long, val end: Long, @ColorRes val color: Int = 0)

/** The time of day hour:minute:second on date's day (local time), in epoch ms. */
fun toDayTime(date: Date, hour: Int, minute: Int, second: Int): Long = Calendar.getInstance().run {
    /**
     * The date keeps its year, month and day, and only the fields below are replaced. Calendar is
     * lenient, so hour 25 rolls into the next day.
     */
    time = date
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.SECOND, second)
    set(Calendar.MILLISECOND, 0)
    timeInMillis
}

/*
 * Formats millisecond values as elapsed durations or as date strings; the date helpers hand off to
 * DateUtil and return an empty string for non-positive input or for anything DateUtil throws.
 */
package com.braradex.app.device.utils

import com.brirolin.base.toolkit.DateUtil
import java.util.TimeZone

/**
 * Drops milliseconds and shows H:MM:SS, leaving out the hour part when it is zero and padding only
 * values below ten. Examples: 3725000 gives 01:02:05, 59000 gives 00:59, and 36000000 gives
 * 10:00:00.
 */
fun Long.formatTime(): String {
    val time = this / 1000
    val hour = (time / 3600).toInt()
    val minute = ((time % 3600) / 60).toInt()
    val second = (time % 60).toInt()
    var displayTime = ""
    displayTime += if (hour > 9) {
        "${hour}:"
    } else if (hour in 1..9) {
        "0${hour}:"
    } else {
        ""
    }
    displayTime += if (minute > 9) {
        "${minute}:"
    } else if (minute in 1..9) {
        "0${minute}:"
    } else {
        "00:"
    }
    displayTime += if (second > 9) {
        "$second"
    } else if (second in 1..9) {
        "0${second}"
    } else {
        "00"
    }
    return displayTime
}

fun Long.asTime(): String {
    if (this <= 0) return ""
    return try {
        DateUtil.getStrToTime(this)
    } catch (e: Throwable) {
        ""
    }
}

/**
 * Works like asTime but formats in the given time zone.
 */
fun Long.asTime(timeZone: TimeZone): String {
    if (this <= 0) return ""
    return try {
        DateUtil.getStrToTime(this, timeZone)
    } catch (e: Throwable) {
        ""
    }
}

fun Long.asTimeWithMs(): String {
    if (this <= 0) return ""
    return try {
        DateUtil.getStrToTimeWithMs(this)
    } catch (e: Throwable) {
        ""
    }
}

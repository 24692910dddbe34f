/*
 * Formats epoch-millisecond times as yyyy-MM-dd HH:mm:ss text, in the default time zone unless one
 * is given, and formats a count of seconds as a duration. generateTime, getCurrentTime and the
 * one-argument getStrToTime all end in the two-argument form, which builds a new formatter on each
 * call.
 */
package com.brirolin.base.toolkit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting.
 */
public class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A timestamp in ms as date and time. */
    public static String generateTime(long time) {
        return getStrToTime(time);
    }

    /** Seconds as HH:mm:ss. */
    public static String formatTimeHHmmss(int seconds) {
        // Hours are not capped at 24: 90061 s gives 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String getCurrentTime() {
        return getStrToTime(System.currentTimeMillis());
    }

    public static String getStrToTime(long time) {
        return getStrToTime(time, TimeZone.getDefault());
    }

    public static String getStrToTime(long time, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    public static String getStrToTimeWithMs(long time) {
        return new SimpleDateFormat(DATE_TIME + ".SSS", Locale.US).format(new Date(time));
    }
}

package com.tg.app.util;

import com.tg.appcommon.android.TGLog;

import java.util.Map;

/**
 * Business analytics: events with a start and an end, and plain log lines. They go to the log.
 */
public class BizLogWrapper {
    private static final String TAG = "BizLog";

    public static void uploadEventStart(String event) {
        TGLog.i(TAG, "[start] " + event, false);
    }

    public static void uploadEventEnd(String event, Map<String, String> extras) {
        // The extras print with the map's toString. A null map prints as "null".
        TGLog.i(TAG, "[end] " + event + " " + extras, false);
    }

    public static void uploadLogN(String tag, String msg) {
        TGLog.i(TAG, "[" + tag + "] " + msg, false);
    }
}

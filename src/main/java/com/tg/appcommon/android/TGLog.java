package com.tg.appcommon.android;

import android.util.Log;

/**
 * The SDK's logger over android.util.Log. A message with arguments is a format string.
 */
public class TGLog {
    private static final String TAG = "TGLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    /** A plain message; upload says whether it goes to the uploaded log too (all of it is logged here). */
    public static void i(String tag, String msg, boolean upload) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /** Logs where it is called from. */
    public static void trace(String tag) {
        Log.d(tag, "trace", new Throwable());
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}

/*
 * Runs tasks on one static cached thread pool, which makes threads as needed and reuses idle ones.
 * Alternatively, it posts tasks to a Handler on the main looper, either at once or after a delay
 * in ms.
 */
package com.brirolin.base.toolkit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a shared pool, and work posted to the main thread.
 */
public class TGThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void executeOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}

/*
 * Posts work to the main thread through one handler that init creates, so init must run before any
 * post. runOnUiThread runs the task inline when already on the main thread and queues it
 * otherwise.
 */
package com.telbenex.launcher.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static Handler mainHandler;

    public static void init() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(int threadType, Runnable r) {
        postDelayed(threadType, r, 0);
    }

    /**
     * threadType 0 is the main thread, the only one the app posts to.
     */
    public static void postDelayed(int threadType, Runnable r, long delayMs) {
        // threadType is not read.
        mainHandler.postDelayed(r, delayMs);
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}

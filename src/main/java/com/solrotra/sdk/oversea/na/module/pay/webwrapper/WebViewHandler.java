/*
 * Static main-thread handler for scheduling and cancelling delayed work such as load timeout
 * checks; removeCallbacks cancels only the same Runnable instance that was posted.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import android.os.Handler;
import android.os.Looper;

/**
 * 网页加载用的主线程Handler(超时检查等)
 */
public class WebViewHandler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}

/*
 * Shows toasts from any thread by posting each one to a handler on the main looper, using the
 * application context held by Utils.
 */
package com.solrotra.sdk.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts; the *Safe forms may be called from any thread, the toast is shown on the main thread.
 */
public class ToastUtils {

    /**
     * Created when the class loads and bound to the main looper, so every posted toast runs on the
     * UI thread whatever thread calls.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShortSafe(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongSafe(int resId) {
        // The resource text is looked up on the calling thread; only the toast itself is deferred
        // to the main thread.
        show(Utils.getContext().getResources().getText(resId), Toast.LENGTH_LONG);
    }

    public static void showLongSafe(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        // The toast is always posted, even from the main thread, so it appears after the current
        // message finishes. Utils.getContext is read when the runnable runs and throws there if
        // Utils was never initialised.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getContext(), text, duration).show();
            }
        });
    }
}

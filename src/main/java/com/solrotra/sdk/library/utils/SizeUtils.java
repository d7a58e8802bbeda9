/*
 * Converts density-independent pixels to pixels using the screen density of the context held by
 * Utils.
 */
package com.solrotra.sdk.library.utils;

/**
 * Unit conversion.
 */
public class SizeUtils {

    private SizeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dp2px(float dpValue) {
        final float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results: at density 2.75, 10dp is 27.5 +
        // 0.5 = 28.0, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }
}

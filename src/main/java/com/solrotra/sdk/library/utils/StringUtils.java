/*
 * Null-tolerant emptiness check for any CharSequence.
 */
package com.solrotra.sdk.library.utils;

/**
 * String checks.
 */
public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}

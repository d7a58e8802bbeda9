/*
 * Checks that text looks like an email address by matching the whole input against a single
 * regular expression, treating null and empty input as not an email.
 */
package com.solrotra.sdk.library.utils;

import java.util.regex.Pattern;

/**
 * Format checks.
 */
public class RegexUtils {

    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    private RegexUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(REGEX_EMAIL, input);
    }
}

package com.valdanix.common.util;

/**
 * Stand-in for the maker's string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}

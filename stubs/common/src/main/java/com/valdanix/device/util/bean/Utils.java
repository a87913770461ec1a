package com.valdanix.device.util.bean;

/**
 * Stand-in for the maker's parameter checks.
 */
public final class Utils {

    private Utils() {
    }

    public static void checkPageParam(int pageIndex, int pageSize) {
        if (pageIndex < 0 || pageSize < 1) {
            throw new IllegalArgumentException("pageIndex must be >= 0 and pageSize >= 1");
        }
    }

    public static void checkDateSpanParams(long start, long end) {
        if (start > end) {
            throw new IllegalArgumentException("start time is after end time");
        }
    }
}

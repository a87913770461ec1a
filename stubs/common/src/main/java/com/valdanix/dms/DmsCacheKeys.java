package com.valdanix.dms;

/**
 * Stand-in for the maker's DMS cache keys.
 */
public final class DmsCacheKeys {

    private DmsCacheKeys() {
    }

    public static String getCcsKeyForDeviceStatus(String deviceId) {
        return "DMS:DEVICE_STATUS:" + deviceId;
    }
}

package com.valdanix.das.pojo;

/**
 * Stand-in for the maker's device ids: the cloud's own type and number.
 */
public final class DeviceGuid {

    private DeviceGuid() {
    }

    public static String getCloudType() {
        return "CLOUD";
    }

    public static String getCloudNum() {
        return "0";
    }
}

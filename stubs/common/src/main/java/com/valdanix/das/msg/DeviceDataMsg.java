package com.valdanix.das.msg;

/**
 * Stand-in for the maker's data message: a device message filled value by value.
 */
public class DeviceDataMsg extends DeviceMsg {

    public void put(String key, Object value) {
        getParams().put(key, value);
    }
}

package com.valdanix.das.msg;

import java.util.Map;

/**
 * Stand-in for the maker's message between devices and the cloud.
 */
public interface IMsg {

    String getMsgCode();

    String getSourceDeviceType();

    String getSourceDeviceId();

    String getTargetDeviceType();

    String getTargetDeviceId();

    Map<String, Object> getParams();

    Object get(String key);
}

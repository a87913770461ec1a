package com.valdanix.dms.ui;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.Result;

/**
 * Stand-in for the maker's DMS client: device status, and messages sent down to devices.
 */
public interface IDmsFeignClient {

    Result<DeviceStatus> getDeviceStatus(String deviceId);

    Result<?> sendMsg(DeviceMsg msg);
}

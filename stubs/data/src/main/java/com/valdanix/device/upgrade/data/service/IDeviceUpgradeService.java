package com.valdanix.device.upgrade.data.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.dto.Result;

/**
 * Stand-in for the maker's firmware service.
 */
public interface IDeviceUpgradeService {

    /**
     * The ret is null when there is no image of that version.
     */
    Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(String deviceType, String fwVersion);

    /**
     * The ret is the whole image in base64.
     */
    Result<String> getAllBytes(String fileId, int size);
}

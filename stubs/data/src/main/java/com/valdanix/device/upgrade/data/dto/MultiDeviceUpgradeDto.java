package com.valdanix.device.upgrade.data.dto;

import java.util.List;

/**
 * Stand-in for the maker's upgrade request: a firmware version for a list of devices ("WEBOD" +
 * board code).
 */
public class MultiDeviceUpgradeDto {

    private String deviceType;

    private String fwVersion;

    private List<String> deviceCodeList;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public List<String> getDeviceCodeList() {
        return deviceCodeList;
    }

    public void setDeviceCodeList(List<String> deviceCodeList) {
        this.deviceCodeList = deviceCodeList;
    }
}

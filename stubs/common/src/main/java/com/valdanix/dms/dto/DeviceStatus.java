package com.valdanix.dms.dto;

/**
 * Stand-in for the maker's device status: where and whether a device is connected.
 */
public class DeviceStatus {

    private final String deviceId;

    private final String dasNodeId;

    private final String terminalIp;

    private final boolean connected;

    public DeviceStatus(String deviceId, String dasNodeId, String terminalIp, boolean connected) {
        this.deviceId = deviceId;
        this.dasNodeId = dasNodeId;
        this.terminalIp = terminalIp;
        this.connected = connected;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDasNodeId() {
        return dasNodeId;
    }

    public String getTerminalIp() {
        return terminalIp;
    }

    public boolean isConnected() {
        return connected;
    }
}

/*
 * Carries one revise value for a device code and sub-device ID out of the service, as listed by
 * the query endpoint.
 */
package com.valdanix.weigh.board.data.imp.dto;

public class DeviceReviseDto{
    private String deviceCode;
    /**
     * Held as a string; the service looks rows up by decimal indexes such as "0" and "1".
     */
    private String subDeviceId;
    private Float deviceReviseValue;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public Float getDeviceReviseValue() {
        return deviceReviseValue;
    }

    public void setDeviceReviseValue(Float deviceReviseValue) {
        this.deviceReviseValue = deviceReviseValue;
    }
}

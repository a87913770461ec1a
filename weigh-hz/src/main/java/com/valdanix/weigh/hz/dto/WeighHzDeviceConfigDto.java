/*
 * Holds one device's zero-speed correction values: a slope and intercept pair for loaded vehicles
 * and a second pair for empty vehicles, identified by device id. The service above caches one of
 * these per device id.
 */
package com.valdanix.weigh.hz.dto;

/**
 * 华中电子地磅配置类
 *
 */
public class WeighHzDeviceConfigDto {
    /**
     * Appended to the cache key prefix by the service, so it must be set before saving.
     */
    private String deviceId;//设备id，对应重车设备id
    /**
     * Boxed Float fields stay null until they are set, rather than defaulting to 0.
     */
    private Float upSlope;//重车零速度修正斜率
    private Float upIntercept;//重车零速度修正截距
    private Float downSlope;//空车零速度修正斜率
    private Float downIntercept;//空车零速度修正截距

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Float getUpSlope() {
        return upSlope;
    }

    public void setUpSlope(Float upSlope) {
        this.upSlope = upSlope;
    }

    public Float getUpIntercept() {
        return upIntercept;
    }

    public void setUpIntercept(Float upIntercept) {
        this.upIntercept = upIntercept;
    }

    public Float getDownSlope() {
        return downSlope;
    }

    public void setDownSlope(Float downSlope) {
        this.downSlope = downSlope;
    }

    public Float getDownIntercept() {
        return downIntercept;
    }

    public void setDownIntercept(Float downIntercept) {
        this.downIntercept = downIntercept;
    }
}

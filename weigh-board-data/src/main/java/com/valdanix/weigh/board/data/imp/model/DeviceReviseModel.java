/*
 * JPA row holding one revise value for one sub-device of a board, addressed by deviceCode and
 * subDeviceId. deviceCode is the bare board code such as "R1", without the type, and subDeviceId
 * is the record position string "0", "1" that Packet0x03 gives.
 */
package com.valdanix.weigh.board.data.imp.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Revise value of one sub-device of a board.
 */
@Entity
public class DeviceReviseModel {
    @Id
    @GeneratedValue
    private Long id;
    private String deviceCode;
    private String subDeviceId;
    /**
     * Boxed, so the column may hold null.
     */
    private Float deviceReviseValue;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

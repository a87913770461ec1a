/*
 * Declares revise-value operations keyed by device code and sub-device ID: an update returning an
 * Integer, a delete, and a listing of one device's rows.
 */
package com.valdanix.weigh.board.data.imp.service;

import com.valdanix.weigh.board.data.imp.dto.DeviceReviseDto;

import java.util.List;

public interface IDeviceRevise {

    Integer updateDeviceReviseValue(Float deviceReviseValue,String deviceCode,String subDeviceId);

    void deleteByDeviceCodeAndSubDeviceId(String deviceCode,String subDeviceId);

    List<DeviceReviseDto> findByDeviceCode(String deviceCode);

}

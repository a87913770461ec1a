/*
 * JPA repository for revise rows, each addressed by a device code plus a sub-device ID.
 */
package com.valdanix.weigh.board.data.imp.dao;

import com.valdanix.util.jpa.BaseRepository;
import com.valdanix.weigh.board.data.imp.model.DeviceReviseModel;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface DeviceReviseDao extends BaseRepository<DeviceReviseModel,Long> {

    DeviceReviseModel findByDeviceCodeAndSubDeviceId(String deviceCode,String subDeviceId);

    @Modifying
    @Query("update DeviceReviseModel d set d.deviceReviseValue=:deviceReviseValue where d.deviceCode= :deviceCode and d.subDeviceId= :subDeviceId")
    Integer updateDeviceReviseValue(@Param("deviceReviseValue") Float deviceReviseValue, @Param("deviceCode") String deviceCode, @Param("subDeviceId") String subDeviceId);

    void deleteByDeviceCodeAndSubDeviceId(String deviceCode,String subDeviceId);

    /**
     * Runs in its own transaction, so the derived delete has one even when the caller does not.
     */
    @Transactional
    void deleteByDeviceCode(String deviceCode);

    List<DeviceReviseModel> findByDeviceCode(String deviceCode);
}

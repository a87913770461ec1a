/*
 * Service layer for per-device revise values that hands each call to DeviceReviseDao. The update
 * and delete run inside a transaction, and the lookup converts the returned models into DTOs
 * before handing them back.
 */
package com.valdanix.weigh.board.data.imp.service.impl;

import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.weigh.board.data.imp.dao.DeviceReviseDao;
import com.valdanix.weigh.board.data.imp.dto.DeviceReviseDto;
import com.valdanix.weigh.board.data.imp.model.DeviceReviseModel;
import com.valdanix.weigh.board.data.imp.service.IDeviceRevise;

import java.util.List;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under BEAN_NAME so callers can look the bean up by that name.
 */
@Service(DeviceReviseImpl.BEAN_NAME)
public class DeviceReviseImpl implements IDeviceRevise {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceReviseImpl.class);

    public static final String  BEAN_NAME   = "DeviceReviseImpl";

    @Autowired
    DeviceReviseDao deviceReviseDao;

    @Override
    public @Transactional Integer updateDeviceReviseValue(Float deviceReviseValue, String deviceCode, String subDeviceId) {
        return deviceReviseDao.updateDeviceReviseValue(deviceReviseValue, deviceCode, subDeviceId);
    }

    @Override
    public @Transactional void deleteByDeviceCodeAndSubDeviceId(String deviceCode, String subDeviceId) {
        deviceReviseDao.deleteByDeviceCodeAndSubDeviceId(deviceCode, subDeviceId);
    }

    @Override
    public List<DeviceReviseDto> findByDeviceCode(String deviceCode) {
        // Stays null if the copy throws, so callers receive null rather than a list and must check
        // for it.
        List<DeviceReviseDto> deviceReviseDtos = null;
        List<DeviceReviseModel> deviceReviseModels = deviceReviseDao.findByDeviceCode(deviceCode);

        try {
            deviceReviseDtos = BeanUtil.copy(deviceReviseModels,DeviceReviseDto.class);
        } catch (Exception e) {
            // Only the message is logged, so the stack trace is dropped.
            LOGGER.error(e.getMessage());
        }

        return deviceReviseDtos;
    }
}

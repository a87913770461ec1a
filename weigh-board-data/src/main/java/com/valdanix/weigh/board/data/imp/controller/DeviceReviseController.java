/*
 * Exposes HTTP endpoints under device/data/weigh/board/revise to add, update, delete and list
 * per-sub-device weight revise values. Adding saves a new entity straight through the DAO, while
 * the other three go through the DeviceReviseImpl service. Each handler turns an exception into a
 * failure Result carrying its message instead of letting it propagate.
 */
package com.valdanix.weigh.board.data.imp.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.weigh.board.data.imp.dao.DeviceReviseDao;
import com.valdanix.weigh.board.data.imp.dto.DeviceReviseDto;
import com.valdanix.weigh.board.data.imp.model.DeviceReviseModel;
import com.valdanix.weigh.board.data.imp.service.impl.DeviceReviseImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/weigh/board/revise")
public class DeviceReviseController {

	private static final Logger LOGGER =  LoggerFactory.getLogger(DeviceReviseController.class);

	@Autowired
	DeviceReviseImpl deviceRevise;

	@Autowired
	DeviceReviseDao deviceReviseDao;

	/**
	 * Builds a new entity and saves it without looking for an existing row with the same
	 * deviceCode and subDeviceID pair; changing a stored value is the job of update.
	 */
	@RequestMapping(value = "add")
	public Result<?> reviseWeigh(@RequestParam String deviceCode,@RequestParam String subDeviceID,@RequestParam Float deviceReviseValue) {

		DeviceReviseModel deviceReviseModel = new DeviceReviseModel();
		deviceReviseModel.setDeviceCode(deviceCode);
		deviceReviseModel.setSubDeviceId(subDeviceID);
		deviceReviseModel.setDeviceReviseValue(deviceReviseValue);
		try {
			deviceReviseDao.save(deviceReviseModel);
			return Result.newSuccess();
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			return Result.newFaild(e.getMessage());
		}
	}

	/**
	 * Passes the value first, then deviceCode and subDeviceID, matching the service's parameter
	 * order; the Integer the service returns becomes the success payload.
	 */
	@RequestMapping(value = "update")
	public Result<?> reviseWeighUpdate(@RequestParam String deviceCode,@RequestParam String subDeviceID,@RequestParam Float deviceReviseValue) {

		try {
			return Result.newSuccess(deviceRevise.updateDeviceReviseValue(deviceReviseValue,deviceCode,subDeviceID));
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			return Result.newFaild(e.getMessage());
		}
	}

	@RequestMapping(value = "delete")
	public Result<?> reviseWeighDelete(@RequestParam String deviceCode,@RequestParam String subDeviceID) {
		try {
			deviceRevise.deleteByDeviceCodeAndSubDeviceId(deviceCode,subDeviceID);
			return Result.newSuccess();
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			return Result.newFaild(e.getMessage());
		}
	}

	/**
	 * Wraps the list with its own size as the total, so an empty list yields total 0. Failures
	 * here are returned without being logged.
	 */
	@RequestMapping(value = "query")
	public Result<?> reviseWeighQuery(@RequestParam String deviceCode) {

		try {
			List<DeviceReviseDto> deviceReviseDtos = deviceRevise.findByDeviceCode(deviceCode);
			return Result.newSuccess(new QueryResult(deviceReviseDtos,deviceReviseDtos.size()));
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
}

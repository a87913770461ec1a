/*
 * Serves a paged lookup of stored alarms for one device over HTTP, handing every parameter to
 * WeighBoardDataService.findAlarm and wrapping its QueryResult, or any exception message, in a
 * Result.
 */
package com.valdanix.weigh.board.data.imp.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.weigh.board.data.imp.dto.AlarmDataDto;
import com.valdanix.weigh.board.data.imp.service.WeighBoardDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/weigh/board/alarm")
public class WebodAlarmController {

	@Autowired
	private WeighBoardDataService weighBoardDataService;

	/**
	 * All five parameters are required. findAlarm keeps only alarms strictly between startTime and
	 * endTime, and pageIndex counts from 0 as in Spring Data PageRequest.
	 */
	@RequestMapping(value = "find")
	private Result<?> find(
			@RequestParam String deviceId,
			@RequestParam long startTime,
			@RequestParam long endTime,
			@RequestParam int pageIndex,
			@RequestParam int pageSize
	) {
		try {
			QueryResult<AlarmDataDto> queryResult=weighBoardDataService.findAlarm(deviceId,startTime,endTime,pageIndex,pageSize);
			return Result.newSuccess(queryResult);
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
}

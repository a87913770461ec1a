package com.valdanix.weigh.board.common;

/**
 * 
 * 消息code
 */
public interface MsgCode {

	// 时间同步上行
	String UP_TIME_SYNCHRONIZATION = "01";

	// 时间同步下行
	String UP_TIME_SYNCHRONIZATION_RES = "02";

	// 上报称重数据
	String UP_WEIGH_DATA = "03";

	// 称重数据的回应
	String UP_WEIGH_DATA_RES = "04";

	// 上行告警信息
	String UP_DEVICE_ALARM = "05";

	// 上行告警信息响应
	String UP_DEVICE_ALARM_RES = "06";

	// 上行设备状态
	String UP_DEVICE_STATUS = "07";

	// 上行设备状态响应
	String UP_DEVICE_STATUS_RES = "08";

	// 上行时间校准
	String UP_TIME_SYNC = "09";

	// 上行时间校准响应
	String UP_TIME_SYNC_RES = "0A";

	// 上行设备数据
	String UP_DEVICE_DATA = "0B";

	// 上行设备数据响应
	String UP_DEVICE_DATA_RES = "0C";

	// 上行设备故障
	String UP_DEVICE_HITCH = "0D";

	// 上行设备故障响应
	String UP_DEVICE_HITCH_RES = "0E";

	// 下行修正称重数据
	String DOWN_REVISE_WEIGHT = "0F";

	// 称重修正数据响应
	String DOWN_REVISE_WEIGHT_RES = "10";

	// 下行OTA升级操作
	String DOWN_OTA_UPGRADE = "11";

	// 下行OTA升级操作响应
	String DOWN_OTA_UPGRADE_RES = "12";
}

package com.valdanix.weigh.board.common;

/**
 * 
 * 消息param
 */
public interface MsgParam {

	// 消息头
	String HEADER = "header";
	
	// 报文长度
	String PACKET_LENGTH = "packetLength";

	// 设备编码
	String DEVICE_CODE = "deviceCode";

	// 时间
	String TIME = "time";

	// 对应的时间
	String TIME_STR = "timeStr";
	
	// 报文的code
	String PACKET_CODE = "packetCode";
	
	// 校验码
	String CRC = "crc";
	
	// 固件
	String FIRMWARE = "firmware";
	
	// 硬件
	String HARDWARE = "hardwire";
	
	// 电池电量
	String BATTERY = "battery";
	
	// 返回码
	String RESULT_CODE = "resultCode";
	
	// 服务器时间戳
	String SERVER_TIME = "serverTime";
	
	// 告警码
	String ALARM_CODE = "alarmCode";
	
	// 数据列表
	String DATA_LIST = "dataList";
	
	// 称重校正
	String ATTR_CS_WEIGHT_REVISE_WEIGHT_LIST = "reviceWeightList";
	
	// 总共的包个数
	String TOTAL_PACKET = "totalPacket";
	
	// 当前包
	String CURRENT_PACKET = "currentPacket";
	
	// 报文的byte 位
	String PACKET_BYTES = "packetBytes";
	
	// 告警信息
	String ALARM_MSG = "alarmMsg";
}

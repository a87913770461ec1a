/*
 * Turns bytes read on a Netty channel into message objects and back, under the ISimpleMsgResolver
 * contract. bufToMsg picks messages by a numeric message code and returns them as a list; msgToBuf
 * parses the message's code as a number.
 */
package com.valdanix.weigh.das;

import com.google.common.collect.Lists;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

public class MsgResolver implements ISimpleMsgResolver {

	@Override
	public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
		List<IMsg> msgList = Lists.newArrayList();
		
		// 不同的消息码，生成不同的消息对象，并塞到消息集合里
		int msgCode = 1;
		// An unmatched code falls through to default and yields an empty list, not null.
		switch (msgCode) {
		case 1: // 新上电设备
			DeviceMsg msg = DeviceMsg.newMsgToCloud("1");
			// 设置设备信息
			msg.setSourceDevice("srcDeviceType", "srcDeviceId");
			msgList.add(msg);
			
			// A newly powered device yields two messages in order: the cloud-bound device message,
			// then a connection message marked connected.
			DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
			// 设置设备信息
			dcMsg.setSourceDevice("srcDeviceType", "srcDeviceId");
			// 设置连接状态
			dcMsg.setConnected(true);
			msgList.add(dcMsg);
			
			break;
			
		case 6: // 信息
			DeviceDataMsg dataMsg = new DeviceDataMsg();
			dataMsg.put("opc1", 123);
			dataMsg.put("opc2", 123);
			dataMsg.put("opc3", 123);
			msgList.add(dataMsg);
			
			break;
			
		default:
			break;
		}
		
		return msgList;
	}

	@Override
	public ByteBuffer msgToBuf(IMsg msg) {
		
		// 消息码须为数字，否则抛出 NumberFormatException
		Integer.parseInt(msg.getMsgCode());
		
		return null;
	}

}

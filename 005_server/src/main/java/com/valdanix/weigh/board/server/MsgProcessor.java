package com.valdanix.weigh.board.server;

import com.google.common.base.Strings;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.common.packet.AbstractPacket;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.weigh.board.protocol.packet.Packet0x02;
import com.valdanix.weigh.board.protocol.packet.Packet0x04;
import com.valdanix.weigh.board.protocol.packet.Packet0x06;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Replies to device requests. Codes 01 and 05 are always answered (02, 06). Code 03 is answered
 * with 04 only on the item flagged IS_LAST_ITEM. Any other code gets no reply.
 */
@Component
public class MsgProcessor implements InboundMsgProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(MsgProcessor.class);
	
	@Autowired
	private MsgSender msgSender;

	@Override
	public boolean processInboundMsg(IMsg msg) {
		boolean needThrowUp = true;

		DeviceMsg res = DeviceMsg.newMsgFromCloud();
		res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());

		String msgCode = msg.getMsgCode();

		AbstractPacket resBody = null;
		
		// A null message code throws NullPointerException here, because Java switches on a String.
		switch (msgCode) {
		case "01":
			res.setMsgCode("02");
			resBody = new Packet0x02();
			resBody.put("resultCode", 0);
			resBody.put("serverTime", new Date().getTime());
			break;
		case "03":
			Object isLast = msg.get("IS_LAST_ITEM");
			// A multi-item 03 upload is split into one message per item, so this acknowledges the
			// whole upload once.
			if (isLast!=null && Boolean.parseBoolean(isLast.toString())) {
				res.setMsgCode("04");
				resBody = new Packet0x04();
				resBody.put("resultCode", 0);
			}
			break;
		case "05":
			res.setMsgCode("06");
			resBody = new Packet0x06();
			resBody.put("resultCode", 0);
			break;
		default:
			break;
		}
		
		// A reply is sent only when a case set a code. Inbound params are copied first, so
		// reply-packet values win on key clashes.
		if (!Strings.isNullOrEmpty(res.getMsgCode())) {// 把TCP包参数带入DeviceMsg
			res.getParams().putAll(msg.getParams());
			if (resBody != null) {// 把应答包的参数结果带入DeviceMsg
				res.getParams().putAll(resBody.getParamMap());
			}
			msgSender.sendMsg(res);
		}

		// Always true, whether or not a reply was sent.
		return needThrowUp;
	}

}

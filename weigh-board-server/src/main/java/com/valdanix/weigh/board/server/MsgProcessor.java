/*
 * Answers device messages on behalf of the cloud. For each known message code it builds a reply
 * addressed back to the sending device, sets the matching reply code, and usually adds a packet
 * body with resultCode 0. It then copies the inbound params, followed by the body's params, into
 * the reply and hands it to the injected MsgSender. Codes that get no reply code, "03" and unknown
 * codes, send nothing.
 */
package com.valdanix.weigh.board.server;

import com.google.common.base.Strings;
import com.valdanix.common.protocol.packet.AbstractPacket;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.weigh.board.protocol.packet.Packet0x02;
import com.valdanix.weigh.board.protocol.packet.Packet0x06;
import com.valdanix.weigh.board.protocol.packet.Packet0x08;
import com.valdanix.weigh.board.protocol.packet.Packet0x0C;
import com.valdanix.weigh.board.protocol.packet.Packet0x0E;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor{
    private static final Logger LOGGER = LoggerFactory.getLogger(MsgProcessor.class);
    
    @Autowired
    private MsgSender msgSender;//消息发送器

	/*
	 * (non-Javadoc)
	 * @see com.valdanix.das.core.InboundMsgProcessor#processInboundMsg(com.valdanix.das.msg.IMsg, boolean)
	 */
	@Override
	public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
		// needThrowUp is never reassigned, so the method returns true for every message, whether
		// or not a reply was sent.
		boolean needThrowUp = true;
		
		//回复终端
        DeviceMsg res = DeviceMsg.newMsgFromCloud();
        // The reply goes back to the same device type and id that sent msg.
        res.setTargetDevice(msg.getSourceDeviceType(), msg.getSourceDeviceId());
        String msgCode = msg.getMsgCode();
        AbstractPacket resBody = null;
        
        switch (msgCode) {
			case "01"://终端注册
			    res.setMsgCode("02");
				resBody = new Packet0x02();
				resBody.put("resultCode", 0);
				resBody.put("serverTime", System.currentTimeMillis());
				break;
			case "05"://终端注销
			    res.setMsgCode("06");
			    resBody = new Packet0x06();
				resBody.put("resultCode", 0);
				break;
			case "07"://车辆金额及车牌基本信息
			    res.setMsgCode("08");
			    resBody = new Packet0x08();
				resBody.put("resultCode", 0);
				break;
			case "09"://订单价格上报
			    // "09" gets reply code "0A" with no body, so the reply carries only the copied
			    // inbound params.
			    res.setMsgCode("0A");
			    //不需要消息体内容
				break;
			case "0B"://定位信息数据
			    // MsgResolver sets IS_LAST_ITEM to true only on the last item of a "0B" batch, so
			    // one "0C" reply goes out per frame and earlier items send nothing. Parsing
			    // toString() accepts both a Boolean true and the string "true".
			    Object isLast = msg.get("IS_LAST_ITEM");
			    if(isLast != null && Boolean.parseBoolean(isLast.toString())){
			        res.setMsgCode("0C");
	                resBody = new Packet0x0C();
	                resBody.put("resultCode", 0);
			    }
				break;
			case "0D"://重量上报
			    res.setMsgCode("0E");
			    resBody = new Packet0x0E();
				resBody.put("resultCode", 0);
				break;
			case "03"://称重数据
			default:
				break;
		}
        
        // Sending is gated on the reply code, which only the matching cases set; the "03" and
        // default cases set none.
        if(!Strings.isNullOrEmpty(res.getMsgCode())){
	        //消息上下文
	        res.getParams().putAll(msg.getParams());
	        if(resBody != null){
	            // The body's params are added after the inbound ones, so a same-named inbound key
	            // such as resultCode is overwritten by the body's value.
	            res.getParams().putAll(resBody.getParamMap());
	        }
	        
	        //发送
	        msgSender.sendMsg(res);
        }
		return needThrowUp;
	}
	
}

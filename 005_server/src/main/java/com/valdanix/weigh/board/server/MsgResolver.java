package com.valdanix.weigh.board.server;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.service.ICentralCacheService;
import com.valdanix.common.util.StringUtils;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dms.DmsCacheKeys;
import com.valdanix.dms.entity.DeviceStatus;
import com.valdanix.weigh.board.protocol.FrameCodec;
import com.valdanix.weigh.board.protocol.packet.PacketWeightBoard;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 加解码中间件: 二进制 <==> IMsg<br>
 */
@Component
public class MsgResolver extends FrameCodec implements ISimpleMsgResolver {

	private final Logger logger = LoggerFactory.getLogger(MsgResolver.class);

	@Autowired
	private DasConfig dasConfig;
	@Autowired
	private ICentralCacheService ccs;

	@Override
	public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {

		PacketWeightBoard mainPacket = super.decode(buf);

		return onDecodeMsg(ctx, mainPacket);
	}

	/**
	 * Turns one decoded frame into messages. A null frame gives an empty list, but an unknown
	 * packet id gives null.
	 */
	private List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, PacketWeightBoard mainPacket) {

		List<IMsg> msgList = Lists.newArrayList();

		if (mainPacket == null) {
			return msgList;
		}

		String msgCode = mainPacket.getPacketId();

		PacketWeightBoard packet = null;

		// 获取对应类
		String className = mainPacket.getClass().getPackage().getName() + ".Packet0x" + msgCode;

		// 创建对象实例
		try {
			packet = (PacketWeightBoard) Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		if (packet == null) {
			return null;
		}

		// 解析packet
		packet.setMessageBody(mainPacket.getMessageBody());
		packet.unpack(packet.getMessageBody());

		// 封装param
		Map<String, Object> paramMap = mainPacket.getParamMap();
		// This fills the frame's own map, and the sub-packet's values overwrite keys of the same
		// name.
		paramMap.putAll(packet.getParamMap());

		// 终端编号
		String terminalID = (String) mainPacket.get("deviceCode");

		// 加入ConnectionMsg消息
		if (StringUtils.isBlank(NettyUtil.getClientId(ctx.channel()))) {
			addConnectionMsg(ctx, msgList, terminalID, msgCode, paramMap);
		}
		
		// 分类函数
		switch (msgCode) {
		case "01":
		case "05":
			addDeviceMsg(msgList, terminalID, msgCode, paramMap);
			break;
		case "03":
			addDeviceMsgFor0x03(msgList, terminalID, msgCode, paramMap);
			break;
		default:
			break;
		}

		return msgList;
	}

	private void addConnectionMsg(ChannelHandlerContext ctx, List<IMsg> msgList, String sourceDeviceCode, String msgCode, Map<String, Object> paramMap) {
		DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
		dcMsg.setSourceDevice("WEBOD", sourceDeviceCode);// 上行端,是设备发来的
		dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());// 接收端,是云端接收
		dcMsg.setConnected(true);
		dcMsg.setDasNodeId(dasConfig.getDasNodeId());
		dcMsg.setTerminalIp(NettyUtil.getChannelRemoteIP(ctx.channel()));
		msgList.add(dcMsg);
		this.processDeviceConnectionMsg(dcMsg);
	}

	private void processDeviceConnectionMsg(DeviceConnectionMsg msg) {
		// Type and id are joined, e.g. WEBOD with 123 gives WEBOD123, to form the cache key.
		String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
		// 更新CCS缓存中的设备状态
		String ccsKey = DmsCacheKeys.getCcsKeyForDeviceStatus(deviceId);
		DeviceStatus pojo = new DeviceStatus(deviceId, msg.getDasNodeId(), msg.getTerminalIp(), msg.isConnected());
		ccs.putObject(ccsKey, pojo);
	}

	private void addDeviceMsg(List<IMsg> msgList, String sourceDeviceCode, String msgCode, Map<String, Object> paramMap) {
		DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud(msgCode);
		deviceMsg.setSourceDevice("WEBOD", sourceDeviceCode);// 上行端,是设备发来的
		deviceMsg.setParams(paramMap);
		deviceMsg.setTag(paramMap.get("businessDataType"));
		msgList.add(deviceMsg);
	}

	/**
	 * 数据上报的dataList转换,分解成多条重量数据消息,最后一条标记IS_LAST_ITEM<br>
	 */
	private void addDeviceMsgFor0x03(List<IMsg> msgList, String deviceCode, String msgCode, Map<String, Object> paramMap) {

		// A missing dataList throws NullPointerException here. An empty one yields no messages, so
		// the device gets no 04 reply.
		List<Map<String, Object>> dataList = (List<Map<String, Object>>) paramMap.get("dataList");

		Map<String, Object> weighMap = null;

		for (int i = 0; i < dataList.size(); i++) {

			weighMap = Maps.newHashMap();
			weighMap.put("subProtocolTime", paramMap.get("time"));
			weighMap.put("subDeviceId", dataList.get(i).get("subDeviceId"));
			weighMap.put("grossWeight", dataList.get(i).get("grossWeight"));
			weighMap.put("tareWeight", dataList.get(i).get("tareWeight"));
			weighMap.put("netWeight", dataList.get(i).get("netWeight"));
			// Top-level params are copied after the item fields, so a top-level key of the same
			// name replaces the item's value.
			weighMap.putAll(paramMap);
			weighMap.remove("dataList");
			// With 3 items only index 2 gets the flag.
			if (i == dataList.size() - 1) {
				weighMap.put("IS_LAST_ITEM", true);
			}

			addDeviceMsg(msgList, deviceCode, msgCode, weighMap);
		}
	}

	@Override
	public ByteBuffer msgToBuf(IMsg msg) {

		PacketWeightBoard packet = onEncodeMsg(msg);

		if (packet == null) {
			return null;
		}

		return super.encode(packet);
	}

	/**
	 * Picks the packet class from the message code, as in decoding. It returns null when no such
	 * class exists, and msgToBuf then returns null.
	 */
	private PacketWeightBoard onEncodeMsg(IMsg msg) {

		// 定义主体包
		PacketWeightBoard packet = null;

		// 获取对应包名
		String packageName = PacketWeightBoard.class.getPackage().getName();

		// 获取子协议包
		String className = packageName + ".Packet0x" + msg.getMsgCode();

		// 创建对象实例
		try {
			packet = (PacketWeightBoard) Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		if (packet == null) {
			return null;
		}

		packet.setParamMap(msg.getParams());

		byte[] bytes = packet.pack();

		// 主体数据
		packet.setMessageBody(bytes);

		return packet;
	}
}

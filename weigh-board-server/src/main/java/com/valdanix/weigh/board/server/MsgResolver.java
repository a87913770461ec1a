/*
 * Converts between raw weigh-board frames and platform messages in both directions. Inbound, the
 * inherited FrameCodec decodes the buffer into a packet. A class named Packet0x plus the packet id
 * is then loaded by reflection to parse the body, and its fields are merged into the frame's
 * params. From these the resolver emits a connection message when the channel has no client id
 * yet, plus one or more DeviceMsg objects chosen by message code; the connection message also
 * writes a DeviceStatus into the central cache. Outbound, the message code picks the packet class
 * the same way, the params are packed into its body, and FrameCodec encodes the frame.
 */
package com.valdanix.weigh.board.server;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.util.StringUtils;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.DeviceGuid;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dms.DmsCacheKeys;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.util.redis.ICentralCacheService;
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

@Component
public class MsgResolver extends FrameCodec implements ISimpleMsgResolver{
    private final Logger logger = LoggerFactory.getLogger(MsgResolver.class);
    
	@Autowired
	private DasConfig dasConfig;
	@Autowired
	private ICentralCacheService ccs;
	
    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buf) {
        // A null result from decode leads onDecodeMsg to return an empty list.
        PacketWeightBoard mainPacket = super.decode(buf);
		return onDecodeMsg(ctx,mainPacket);
    }

    private List<IMsg> onDecodeMsg(ChannelHandlerContext ctx, PacketWeightBoard mainPacket) {
        List<IMsg> msgList = Lists.newArrayList();
        if (mainPacket == null) {
            return msgList;
        }
        String msgCode = mainPacket.getPacketId();
        PacketWeightBoard packet = null;
        //反射获取
        String className = mainPacket.getClass().getPackage().getName() + ".Packet0x" + msgCode;
        try {
            packet = (PacketWeightBoard)Class.forName(className).newInstance();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        if(packet == null){
            return null;
        }
        // The frame's raw body is handed to the specific packet, whose unpack fills its own param
        // map.
        packet.setMessageBody(mainPacket.getMessageBody());
        packet.unpack(packet.getMessageBody());
        Map<String , Object> paramMap = mainPacket.getParamMap();
        // Body fields are merged over the frame's fields, so on a key clash the body's value wins.
        paramMap.putAll(packet.getParamMap());
        
        // The frame's deviceCode, cast to String, becomes the source device id of every message
        // built below.
        String terminalID = (String)mainPacket.get("deviceCode");
        
        /**
         * 第一个消息创建连接信息.简单TCP与设备建立长连接,不能一个消息一个连接
         */
        if (StringUtils.isBlank(NettyUtil.getClientId(ctx.channel()))) {
            // The connection message is added before any business message, so it comes first in
            // the returned list.
            addConnectionMsg(ctx, msgList, terminalID, msgCode, paramMap);
        }
        
        // Codes not listed here add no DeviceMsg, leaving the list empty or holding only the
        // connection message.
        switch (msgCode) {
        	case "01"://终端注册
        	case "05"://终端注销
        	case "0D"://重量上报
        	case "12"://喷水流量数据上报
        	case "10"://终端心跳
	        case "09"://订单价格
	            addDeviceMsg(msgList, terminalID, msgCode, paramMap);
                break;
            case "0B"://定位信息数据
                addDeviceMsgFor0x0B(msgList, terminalID, msgCode, paramMap);
                break;
            case "03"://称重数据
                addDeviceMsgFor0x03(msgList, terminalID, msgCode, paramMap);
                break;
            case "07"://车辆金额及车牌基本信息
                // Example: terminal "123" gives id "WEBOD123", the same form
                // processDeviceConnectionMsg uses as its device id.
                paramMap.put("id", "WEBOD"+terminalID);
                paramMap.put("subProtocolTime", paramMap.get("time"));
                addDeviceMsg(msgList, terminalID, msgCode, paramMap);
                break;
        }
        return msgList;
    }
        
    /**
     * 创建连接信息(主动链接)
     * @param ctx
     * @param msgList
     * @param sourceDeviceCode
     * @param msgCode
     * @param paramMap
     */
    private void addConnectionMsg(ChannelHandlerContext ctx, List<IMsg> msgList, String sourceDeviceCode, String msgCode,
        Map<String, Object> paramMap) {
        DeviceConnectionMsg dcMsg = new DeviceConnectionMsg();
        dcMsg.setSourceDevice("WEBOD", sourceDeviceCode);
        dcMsg.setTargetDevice(DeviceGuid.getCloudType(), DeviceGuid.getCloudNum());
        dcMsg.setConnected(true);
        dcMsg.setDasNodeId(dasConfig.getDasNodeId());
        dcMsg.setTerminalIp(NettyUtil.getChannelRemoteIP(ctx.channel()));
        msgList.add(dcMsg);
        // The device status is cached during decoding itself, before the connection message is
        // handed on.
        this.processDeviceConnectionMsg(dcMsg);
    }

    private void processDeviceConnectionMsg(DeviceConnectionMsg msg) {
        // The device id is the type followed by the id, so "WEBOD" and "123" give "WEBOD123".
        String deviceId = msg.getSourceDeviceType() + msg.getSourceDeviceId();
        // 更新CCS缓存中的设备状态
        String ccsKey = DmsCacheKeys.getCcsKeyForDeviceStatus(deviceId);
        DeviceStatus pojo = new DeviceStatus(deviceId, msg.getDasNodeId(), msg.getTerminalIp(), msg.isConnected());
        // Each connect stores a new status object under the device's key.
        ccs.putObject(ccsKey, pojo);
    }
    
    /**
     * 正常消息+业务类型
     * @param msgList
     * @param sourceDeviceCode
     * @param msgCode
     * @param paramMap
     */
    private void addDeviceMsg(List<IMsg> msgList, String sourceDeviceCode, String msgCode, Map<String, Object> paramMap){
        DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud(msgCode);
        deviceMsg.setSourceDevice("WEBOD", sourceDeviceCode);
        deviceMsg.setParams(paramMap);
        // The tag is whatever the params hold under businessDataType; if the packet put none, that
        // is null.
        deviceMsg.setTag(paramMap.get("businessDataType"));
        msgList.add(deviceMsg);
    }
    
    /**
     * Same as the overload above, except that the tag is given explicitly instead of read from the
     * params.
     */
    private void addDeviceMsg(List<IMsg> msgList, String sourceDeviceCode, String msgCode, Map<String, Object> paramMap, BusinessDataEnum businessDataEnum){
        DeviceMsg deviceMsg = DeviceMsg.newMsgToCloud(msgCode);
        deviceMsg.setSourceDevice("WEBOD", sourceDeviceCode);
        deviceMsg.setParams(paramMap);
        deviceMsg.setTag(businessDataEnum);
        msgList.add(deviceMsg);
    }
    
    /**
     * Splits one "03" frame into one DeviceMsg per dataList item; an empty list yields no business
     * messages. Example: three items give three messages, and only the third carries IS_LAST_ITEM.
     */
    private void addDeviceMsgFor0x03(List<IMsg> msgList, String deviceCode, String msgCode, Map<String , Object> paramMap){
        List<Map<String,Object>> dataList = (List<Map<String,Object>>)paramMap.get("dataList");
        Map<String, Object> weighMap = null;
        for(int i = 0 ; i < dataList.size() ; i++){
            weighMap = Maps.newHashMap();
            weighMap.put("subProtocolTime", paramMap.get("time"));
            weighMap.put("subDeviceId", dataList.get(i).get("subDeviceId"));
            weighMap.put("grossWeight", dataList.get(i).get("grossWeight"));
            weighMap.put("tareWeight", dataList.get(i).get("tareWeight"));
            weighMap.put("netWeight", dataList.get(i).get("netWeight"));
            weighMap.put("reviseWeight", dataList.get(i).get("reviseWeight"));
            // The frame params are added after the item's weights, so a frame-level key with the
            // same name replaces the item's value.
            weighMap.putAll(paramMap);//添加所有参数
            weighMap.remove("dataList");//移除重复的项,减少传输量
            //最后一个item上加一个字段
            if(i == dataList.size()-1){
                weighMap.put("IS_LAST_ITEM", true);
            }
            addDeviceMsg(msgList, deviceCode, msgCode, weighMap);
        }
    }
    
    /**
     * Emits one VEHICLE_GPS-tagged message holding every GPS entry, each stamped with the frame
     * time. It then emits one message per dataList item, marked the same way as for "03".
     */
    private void addDeviceMsgFor0x0B(List<IMsg> msgList, String terminalID, String msgCode, Map<String, Object> paramMap){
        List<Map<String, Object>> gpsParamMapList = (List<Map<String, Object>>)paramMap.get("dataContent");
        for(Map<String, Object> gpsParamMap : gpsParamMapList){
            // The GPS entries are changed in place, so the maps in paramMap carry gps_datetime
            // too.
            gpsParamMap.put("gps_datetime", paramMap.get("time"));
        }
        // gpsMap holds only dataContent, none of the other frame params.
        Map gpsMap = Maps.newHashMap();
        gpsMap.put("dataContent", gpsParamMapList);
        addDeviceMsg(msgList, terminalID, msgCode, gpsMap, BusinessDataEnum.VEHICLE_GPS);
        
        // dataContent is removed here so the per-item maps copied from paramMap below do not carry
        // the GPS list again.
        paramMap.remove("dataContent");
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)paramMap.get("dataList");
        for(int i = 0 ; i < dataList.size() ; i++){
            Map map = Maps.newHashMap();
            map.put("subProtocolTime", paramMap.get("time"));
            map.putAll(dataList.get(i));
            // Later puts win: frame params override item fields, which in turn override
            // subProtocolTime.
            map.putAll(paramMap);
            
            map.remove("dataList");//移除重复的项,减少传输量
            
            //最后一个item上加一个字段
            if(i == dataList.size()-1){
                // Only this last item triggers MsgProcessor's "0C" reply.
                map.put("IS_LAST_ITEM", true);
            }
            
            addDeviceMsg(msgList, terminalID, msgCode, map);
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

    private PacketWeightBoard onEncodeMsg(IMsg msg) {
        PacketWeightBoard packet = null;
        String packageName = PacketWeightBoard.class.getPackage().getName();
        String className = packageName + ".Packet0x" + msg.getMsgCode();
        try {
            packet = (PacketWeightBoard)Class.forName(className).newInstance();
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
        if(packet == null){
            return null;
        }
        // The packet serializes the message params into bytes, which become its body before
        // FrameCodec wraps the frame.
        packet.setParamMap(msg.getParams());
        byte[] bytes = packet.pack();
        packet.setMessageBody(bytes);
        return packet;
    }

}

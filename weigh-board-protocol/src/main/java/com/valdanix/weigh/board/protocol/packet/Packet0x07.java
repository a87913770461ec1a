/*
 * Reads a four-byte status report: hardwireVersion and framewireVersion as unsigned bytes, then
 * batteryVoltage as an unsigned little-endian short. It also tags the packet with the
 * vehicle-weight-status business type.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.common.protocol.util.BusinessDataEnumUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 状态信息采集
 */
public class Packet0x07 extends PacketWeightBoard {

    public Packet0x07() {
        super("07");
    }

    /**
     * 报文内容解析
     * 
     * @param bytes 报文内容
     */
    public void unpack(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        super.put("hardwireVersion", buf.readUnsignedByte());
        super.put("framewireVersion", buf.readUnsignedByte());
        super.put("batteryVoltage", buf.readUnsignedShortLE());
        super.put("businessDataType", BusinessDataEnumUtil
            .joinType(new BusinessDataEnum[] {BusinessDataEnum.VEHICLE_WEIGHT_STATUS}));
    }

}

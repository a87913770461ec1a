/*
 * Builds the content of a custom calibration command: a one-byte count followed by each weight as
 * a float.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.math.BigDecimal;
import java.util.List;

/**
 * 自定义校准重量
 *
 */
public class Packet0x0F extends PacketWeightBoard {

    public Packet0x0F() {
        super("0F");
    }
    
    public byte[] pack() {
        // The list is read from the key reviceWeightList as spelled, and each element must be a
        // BigDecimal; a null list throws.
        List<BigDecimal> reviseDatas = (List<BigDecimal>)super.get("reviceWeightList");
        ByteBuf byteBuf = Unpooled.buffer(reviseDatas.size()*4+1);
        byteBuf.writeByte(reviseDatas.size());
        for (BigDecimal reviseData : reviseDatas) {
            byteBuf.writeBytes(ByteUtil.getBytes(reviseData.floatValue()));
        }
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }
}

/*
 * Builds a calibration reply: the result code alone, or, when both revise weights are set, the
 * code followed by the two weights as floats.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重量校准值下发
 *
 */
public class Packet0x04 extends PacketWeightBoard {

    private static final Logger logger = LoggerFactory.getLogger(Packet0x04.class);

    public Packet0x04() {
        super("04");
    }

    /**
     * 报文内容封装
     * 
     **/
    public byte[] pack() {
        ByteBuf byteBuf = null;
        if (null != super.get("reviseWeight1") && null != super.get("reviseWeight2")) {
            byteBuf = Unpooled.buffer(9);
            byteBuf.writeByte((int)super.get("resultCode"));
            // reviseWeight1 must be a Number, while reviseWeight2 may be any value whose text
            // parses as a float, such as the string "12.5".
            Number reviseWeight1 = (Number)super.get("reviseWeight1");
            Float reviseWeight2 = Float.parseFloat(super.get("reviseWeight2").toString());
            byteBuf.writeBytes(ByteUtil.getBytes(reviseWeight1.floatValue()));
            byteBuf.writeBytes(ByteUtil.getBytes(reviseWeight2.floatValue()));
            byte[] bytes = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(bytes);
            return bytes;
        }else{
            // If either weight is missing, only the one-byte result code is sent.
            byteBuf = Unpooled.buffer(1);
            byteBuf.writeByte((int)super.get("resultCode"));
            byte[] bytes = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(bytes);
            return bytes;
        }
    }
}

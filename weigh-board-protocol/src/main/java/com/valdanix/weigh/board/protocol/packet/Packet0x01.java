/*
 * Reads the firmware-version reply: the first content byte is stored as an unsigned value from 0
 * to 255 under firmware, and any later bytes are ignored.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 固件版本查询
 *
 */
public class Packet0x01 extends PacketWeightBoard {

    private static final Logger logger = LoggerFactory.getLogger(Packet0x01.class);

    public Packet0x01() {
        super("01");
    }

    /**
     * 报文内容解析
     * 
     * @param bytes 报文内容
     */
    public void unpack(byte[] bytes) {
        ByteBuf byteBuf = Unpooled.wrappedBuffer(bytes);
        super.put("firmware", byteBuf.readUnsignedByte());
    }

}

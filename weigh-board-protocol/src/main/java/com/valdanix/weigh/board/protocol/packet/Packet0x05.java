/*
 * Reads an alarm report whose content starts with a two-byte little-endian code, stored as
 * alarmCode in the range 0 to 65535; a body shorter than two bytes throws.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Packet0x05 extends PacketWeightBoard {

    private static final Logger logger = LoggerFactory.getLogger(Packet0x05.class);

    public Packet0x05() {
        super("05");
    }

    /**
     * 报文内容解析
     * 
     * @param bytes 报文内容
     */
    public void unpack(byte[] bytes) {
        ByteBuf byteBuf = Unpooled.wrappedBuffer(bytes);
        super.put("alarmCode", byteBuf.readUnsignedShortLE());
    }

}

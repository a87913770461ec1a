/*
 * Builds the one-byte content of a work-mode reply from resultCode. That value must be an Integer
 * in the packet map; null or any other type makes the cast throw.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作模式设置
 *
 */
public class Packet0x06 extends PacketWeightBoard {

    private static final Logger logger = LoggerFactory.getLogger(Packet0x06.class);

    public Packet0x06() {
        super("06");
    }

    /**
     * 报文内容封装
     * 
     **/
    public byte[] pack() {
        ByteBuf byteBuf = Unpooled.buffer(1);
        byteBuf.writeByte((int)super.get("resultCode"));
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }
}

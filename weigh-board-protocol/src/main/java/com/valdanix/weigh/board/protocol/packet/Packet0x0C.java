/*
 * Builds the one-byte content of a filter-coefficient reply from resultCode. That value must be an
 * Integer in the packet map; null or another type makes the cast throw.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 滤波系数设置
 *
 */
public class Packet0x0C extends PacketWeightBoard {

    public Packet0x0C() {
        super("0C");
    }
    
    public byte[] pack() {
        ByteBuf byteBuf = Unpooled.buffer(1);
        byteBuf.writeByte((int)super.get("resultCode"));
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }
}

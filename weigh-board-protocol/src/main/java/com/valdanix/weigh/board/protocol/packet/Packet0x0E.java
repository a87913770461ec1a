/*
 * Builds the one-byte content of an RFID reply from resultCode, which must be an Integer in the
 * packet map.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * RFID信息采集现照功能
 *
 */
public class Packet0x0E extends PacketWeightBoard {

    public Packet0x0E() {
        super("0E");
    }
    
    public byte[] pack() {
        ByteBuf byteBuf = Unpooled.buffer(1);
        byteBuf.writeByte((int)super.get("resultCode"));
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }
}

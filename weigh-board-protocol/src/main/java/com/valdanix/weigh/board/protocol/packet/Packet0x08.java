/*
 * Builds the one-byte reply content for code 08 from resultCode, which must be an Integer in the
 * packet map.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 定重称重上传
 *
 */
public class Packet0x08 extends PacketWeightBoard {

    public Packet0x08() {
        super("08");
    }
    
    public byte[] pack() {
        ByteBuf byteBuf = Unpooled.buffer(1);
        byteBuf.writeByte((int)super.get("resultCode"));
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }


}

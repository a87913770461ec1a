/*
 * Reads a calibration result: the first content byte, signed, stored as a Byte under resultCode.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 下发自定义重量校准指令
 *
 */
public class Packet0x10 extends PacketWeightBoard {

    public Packet0x10() {
        super("10");
    }
    
    public void unpack(byte[] bytes) {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        super.put("resultCode", buf.readByte());
    }
}

/*
 * Decodes the device's 0x12 reply, whose payload is one result-code byte.
 */
package com.valdanix.weigh.board.protocol.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/***
 * 命令代码 0x12	采集设备应答上位机数据接收状态
 */
public class Packet0x12 extends PacketWeightBoard {

    public Packet0x12() {
        super("12");
    }

    @Override
    public void unpack(byte[] data) {
        // Only the first byte is read; an empty array makes readByte throw.
        ByteBuf buf = Unpooled.wrappedBuffer(data);
        // byte-result-结果码
        super.put("resultCode", buf.readByte());
    }
}

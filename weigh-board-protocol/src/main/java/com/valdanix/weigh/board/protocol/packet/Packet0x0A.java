/*
 * Builds the content of a weigh command: a zero byte followed by the current time as yyMMddHHmmss,
 * written as six bytes.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.joda.time.DateTime;

/**
 * 下发定重称重指令
 * 
 */
public class Packet0x0A extends PacketWeightBoard {

    public Packet0x0A() {
        super("0A");
    }

    public byte[] pack() {
        ByteBuf byteBuf = Unpooled.buffer(7);
        byteBuf.writeByte(0);
        // DateTime.now() uses the JVM's default time zone, so the time sent follows the server's
        // zone.
        DateTime dateTime = DateTime.now();
        String dateStr = dateTime.toString("yyMMddHHmmss");
        byteBuf.writeBytes(ByteUtil.hexStringToBytes(dateStr));
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }
}

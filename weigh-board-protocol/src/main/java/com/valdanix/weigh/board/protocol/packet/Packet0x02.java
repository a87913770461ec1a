/*
 * Builds the content of a time reply: one result-code byte, then the serverTime millisecond value
 * formatted as yyMMddHHmmss and written as six bytes from those twelve digits, seven bytes in all.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间下发
 *
 */
public class Packet0x02 extends PacketWeightBoard {

    private static final Logger logger = LoggerFactory.getLogger(Packet0x02.class);

    public Packet0x02() {
        super("02");
    }

    /**
     * 报文内容封装
     * 
     **/
    public byte[] pack() {

        ByteBuf byteBuf = Unpooled.buffer(7);

        // resultCode must be stored as an Integer; the cast throws on null or on any other type.
        byteBuf.writeByte((int)super.get("resultCode"));

        Object timeLong = super.get("serverTime");
        // serverTime goes through String.valueOf, so a Long or a numeric string both parse as
        // milliseconds.
        Date time = new Date(Long.parseLong(String.valueOf(timeLong)));
        byteBuf.writeBytes(ByteUtil.hexStringToBytes(DateUtil.format(time, "yyMMddHHmmss")));

        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }

}

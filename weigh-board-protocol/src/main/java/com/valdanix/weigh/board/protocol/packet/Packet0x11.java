/*
 * Builds the payload of a command 0x11 data-transfer packet: pack() sets the header, device code
 * and timestamp fields, then returns two little-endian shorts followed by the hex-decoded chunk
 * bytes.
 */
package com.valdanix.weigh.board.protocol.packet;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 命令代码 0x11	数据包传输
 * 数据区：分包总个数(short) + 分包位置(short) + 数据
 */
public class Packet0x11 extends PacketWeightBoard {

    public Packet0x11() {
        super("11");
    }

    @Override
    public byte[] pack() {
        //设置发送前字段
        super.put("header", "ac55a55a");
        super.put("deviceCode", "000000000000");
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String timeStr = sdf.format(now);
        super.put("timeStr", timeStr);

        //打包的具体字段
        ByteBuf buf = Unpooled.buffer();
        // totalPacket and currentPacket must be stored as Integer, or the cast fails; each is
        // written low byte first, so 3 becomes 03 00.
        buf.writeShortLE((int)super.get("totalPacket"));  // 总包数short
        buf.writeShortLE((int)super.get("currentPacket"));  // 当前包号short
        // packetBytes must be a hex string.
        buf.writeBytes(ByteUtil.hexStringToBytes((String) super.get("packetBytes")));
        //组装数据
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        return data;
    }
}

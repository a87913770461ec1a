/*
 * Checks the packet classes on their own, without a frame: unpack turns a board's message body
 * into named values in the packet's map, and pack turns values put into a reply packet back into
 * its body, so the tests pin down byte order, value types and key names.
 */
package com.valdanix.weigh.board.protocol.packet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valdanix.common.protocol.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PacketTest {

    private static byte[] body(ByteBuf buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    @Test
    void unpackOfBoardMessages() {
        Packet0x01 p01 = new Packet0x01();
        p01.unpack(new byte[] {(byte)0xC8});
        // The single byte 0xC8 reads as 200, not -56, so it is unsigned; the value is a Short.
        assertEquals((short)200, p01.get("firmware"));

        Packet0x05 p05 = new Packet0x05();
        p05.unpack(new byte[] {0x02, 0x01});
        // Two bytes low first: 02 01 gives 0x0102, which is 258.
        assertEquals(0x0102, p05.get("alarmCode"));

        Packet0x07 p07 = new Packet0x07();
        p07.unpack(new byte[] {1, 2, 0x10, 0x0E});
        assertEquals((short)1, p07.get("hardwireVersion"));
        assertEquals((short)2, p07.get("framewireVersion"));
        // Bytes 0x10 0x0E give 0x0E10, 3600, the batteryVoltage the data service test also sends.
        assertEquals(0x0E10, p07.get("batteryVoltage"));
        assertEquals("VEHICLE_WEIGHT_STATUS", p07.get("businessDataType"));

        Packet0x12 p12 = new Packet0x12();
        p12.unpack(new byte[] {1});
        // Kept as a Byte, so comparing with the int 1 would fail.
        assertEquals((byte)1, p12.get("resultCode"));
    }

    @Test
    void unpackOf03GivesRecordsTotalsAndReviseWeights() {
        // 40 bytes: two 12-byte records, 8 bytes of totals and two revise weights. The loop reads
        // a record with 40 and with 28 bytes left and stops at 16, below 20.
        ByteBuf buf = Unpooled.buffer();
        buf.writeFloatLE(10f).writeFloatLE(2f).writeFloatLE(8f);
        buf.writeFloatLE(20f).writeFloatLE(3f).writeFloatLE(17f);
        buf.writeFloatLE(25f).writeIntLE(2);
        buf.writeFloatLE(0.5f).writeFloatLE(-1.5f);
        Packet0x03 packet = new Packet0x03();
        packet.unpack(body(buf));

        List<Map<String, Object>> list = (List<Map<String, Object>>)packet.get("dataList");
        assertEquals(2, list.size());
        assertEquals("1", list.get(1).get("subDeviceId"));
        assertEquals(20f, list.get(1).get("grossWeight"));
        assertEquals(17f, list.get(1).get("netWeight"));
        assertEquals(0.5f, list.get(0).get("reviseWeight"));
        assertEquals(-1.5f, list.get(1).get("reviseWeight"));
        assertEquals(25f, packet.get("totalWeight"));
        assertEquals(2, packet.get("totalCount"));

        ByteBuf three = Unpooled.buffer();
        for (int i = 1; i <= 3; i++) {
            three.writeFloatLE(10f * i).writeFloatLE(1f).writeFloatLE(10f * i - 1);
        }
        // 56 bytes; the loop stops with 20 left because 20 equals 8 plus 4 for each of the 3
        // records read.
        three.writeFloatLE(57f).writeIntLE(3).writeFloatLE(0.5f).writeFloatLE(1.5f).writeFloatLE(2.5f);
        packet = new Packet0x03();
        packet.unpack(body(three));
        list = (List<Map<String, Object>>)packet.get("dataList");
        assertEquals(3, list.size());
        assertEquals(2.5f, list.get(2).get("reviseWeight"));
        assertEquals(57f, packet.get("totalWeight"));
        assertEquals(3, packet.get("totalCount"));
    }

    @Test
    void unpackOf0BGivesGpsAndRecordsWithRfid() {
        ByteBuf buf = Unpooled.buffer();
        // The letters S and W written here turn the latitude and longitude below into negative
        // values.
        buf.writeIntLE(7).writeByte(1).writeBytes(ByteUtil.getBytes("SW"));
        buf.writeFloatLE(30.5f).writeFloatLE(120.25f).writeFloatLE(40f).writeIntLE(2).writeByte(2);
        // In the first record, the byte 2 before the bytes 0xAB 0xCD yields the single id "ABCD";
        // writeShort writes the high byte first.
        buf.writeFloatLE(10f).writeFloatLE(1f).writeFloatLE(9f).writeFloatLE(0.5f).writeByte(2).writeShort(0xABCD);
        // A 0 there leaves the record without an epsIdList key at all, not with an empty list.
        buf.writeFloatLE(20f).writeFloatLE(1f).writeFloatLE(19f).writeFloatLE(0f).writeByte(0);
        Packet0x0B packet = new Packet0x0B();
        packet.unpack(body(buf));

        Map<String, Object> gps = ((List<Map<String, Object>>)packet.get("dataContent")).get(0);
        assertEquals(true, gps.get("gpsValid"));
        assertEquals(-30.5f, gps.get("gps_latitude"));
        assertEquals(-120.25f, gps.get("gps_longitude"));
        List<Map<String, Object>> list = (List<Map<String, Object>>)packet.get("dataList");
        assertEquals(Arrays.asList("ABCD"), list.get(0).get("epsIdList"));
        assertEquals(19f, list.get(1).get("netWeight"));
        assertFalse(list.get(1).containsKey("epsIdList"));
    }

    @Test
    void unpackOf0DDescribesTheAlarm() {
        ByteBuf buf = Unpooled.buffer().writeByte(1).writeByte(3).writeFloatLE(9.5f);
        Packet0x0D sensor = new Packet0x0D();
        // Code 1 with sensor 3 and value 9.5 puts both numbers into the message text.
        sensor.unpack(body(buf));
        assertEquals(1, sensor.get("alarmCode"));
        assertEquals("传感器故障,故障传感器号:3,数值:9.5", sensor.get("alarmMsg"));

        Packet0x0D battery = new Packet0x0D();
        battery.unpack(new byte[] {3});
        assertEquals("电池电量低", battery.get("alarmMsg"));
    }

    @Test
    void packOfReplies() throws Exception {
        Packet0x02 p02 = new Packet0x02();
        p02.put("resultCode", 0);
        p02.put("serverTime", new SimpleDateFormat("yyMMddHHmmss").parse("261217101500").getTime());
        // resultCode 0 gives the byte 00, and the time's bytes read in hex as its yyMMddHHmmss
        // digits.
        assertEquals("00261217101500", ByteUtil.bytesToHexString(p02.pack()));

        Packet0x04 p04 = new Packet0x04();
        p04.put("resultCode", 0);
        assertArrayEquals(new byte[] {0}, p04.pack());
        p04.put("reviseWeight1", new BigDecimal("1.0"));
        p04.put("reviseWeight2", new BigDecimal("2.5"));
        // Each weight is packed as a 4-byte little-endian float: 1.0 is 0x3F800000, written 00 00
        // 80 3F, and 2.5 is 0x40200000, written 00 00 20 40.
        assertEquals("000000803F00002040", ByteUtil.bytesToHexString(p04.pack()));

        Packet0x0F p0F = new Packet0x0F();
        p0F.put("reviceWeightList", Arrays.asList(new BigDecimal("1.0"), new BigDecimal("2.5")));
        // A count byte 02 leads the list, then the same floats.
        assertEquals("020000803F00002040", ByteUtil.bytesToHexString(p0F.pack()));

        Packet0x11 p11 = new Packet0x11();
        p11.put("totalPacket", 3);
        p11.put("currentPacket", 2);
        p11.put("packetBytes", "a1b2");
        // 3 and 2 each take two bytes low first, 03 00 and 02 00, and the hex string "a1b2" is
        // written as the raw bytes A1 B2.
        assertEquals("03000200A1B2", ByteUtil.bytesToHexString(p11.pack()));
        // A header the test never put is present, in lower case.
        assertEquals("ac55a55a", p11.get("header"));
    }
}

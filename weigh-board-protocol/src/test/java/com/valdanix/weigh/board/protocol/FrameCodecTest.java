/*
 * Round-trips board frames through FrameCodec and the Netty Decoder: frame() builds an encoded
 * frame from a fixed header, device code and time, and the tests decode it back, check where the
 * CRC sits, corrupt it, and split a stream of two frames.
 */
package com.valdanix.weigh.board.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valdanix.weigh.board.protocol.packet.PacketWeightBoard;
import com.valdanix.weigh.board.protocol.utils.Crc16Util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FrameCodecTest {

    /** A board's frame as FrameCodec encodes it. */
    static byte[] frame(String code, byte[] body) {
        PacketWeightBoard packet = new PacketWeightBoard(code);
        packet.put("header", "AC55A55A");
        packet.put("deviceCode", "BOARD0000001");
        packet.put("timeStr", "261217101500");
        packet.setMessageBody(body);
        ByteBuffer buf = new FrameCodec().encode(packet);
        // encode leaves the position after the last byte written; flip makes those bytes readable.
        buf.flip();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    @Test
    void encodeThenDecodeGivesTheFrameBack() throws Exception {
        byte[] bytes = frame("07", new byte[] {1, 2, 0x10, 0});
        // A 4-byte body gives a 31-byte frame; the two bytes after the header, 25 and 0, are the
        // 31 bytes less those 6.
        assertEquals(31, bytes.length);
        assertArrayEquals(new byte[] {(byte)0xAC, 0x55, (byte)0xA5, 0x5A, 25, 0}, Arrays.copyOf(bytes, 6));

        PacketWeightBoard packet = new FrameCodec().decode(ByteBuffer.wrap(bytes));
        assertEquals("07", packet.getPacketId());
        assertEquals("BOARD0000001", packet.get("deviceCode"));
        // The time comes back as epoch milliseconds of the yyMMddHHmmss string in the default time
        // zone.
        assertEquals(new SimpleDateFormat("yyMMddHHmmss").parse("261217101500").getTime(), packet.get("time"));
        assertArrayEquals(new byte[] {1, 2, 0x10, 0}, packet.getMessageBody());
    }

    @Test
    void crcIsModbusLowByteFirst() {
        // 0x4B37 is the standard CRC-16/MODBUS check value of the ASCII digits 1 to 9.
        assertEquals(0x4B37, Crc16Util.getCRC16("123456789".getBytes(StandardCharsets.US_ASCII)));
        byte[] bytes = frame("01", new byte[] {7});
        // The CRC covers every byte before the last two and is stored low byte first.
        int crc = Crc16Util.getCRC16(Arrays.copyOf(bytes, bytes.length - 2));
        assertEquals(crc & 0xFF, bytes[bytes.length - 2] & 0xFF);
        assertEquals(crc >> 8, bytes[bytes.length - 1] & 0xFF);
    }

    @Test
    void wrongCrcGivesNull() {
        byte[] bytes = frame("01", new byte[] {7});
        // Flips the lowest bit of the CRC's high byte; decode then gives null rather than
        // throwing.
        bytes[bytes.length - 1] ^= 0x01;
        assertNull(new FrameCodec().decode(ByteBuffer.wrap(bytes)));
    }

    @Test
    void decoderDropsBytesBeforeTheHeadAndTakesTwoFramesOfOneRead() {
        byte[] first = frame("05", new byte[] {2, 0});
        byte[] second = frame("0D", new byte[] {3});
        EmbeddedChannel channel = new EmbeddedChannel(new Decoder());
        // The junk ends in a lone 0xAC not followed by 0x55, so the decoder must skip a false
        // start; each frame then comes out whole, header to CRC, in its own buffer.
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[] {0x00, 0x11, (byte)0xAC}, first, second));
        assertArrayEquals(first, bytesOf(channel.readInbound()));
        assertArrayEquals(second, bytesOf(channel.readInbound()));
        assertNull(channel.readInbound());
    }

    private static byte[] bytesOf(ByteBuf buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        // readInbound hands the buffer to the caller, who must release it.
        buf.release();
        return bytes;
    }
}

/*
 * Converts between whole weigh-board frames and PacketWeightBoard objects. decode reads the fixed
 * fields into the packet's map, keeps the variable content as raw body bytes and checks a CRC-16
 * over every byte before the CRC. encode writes the same fields back from the map and appends a
 * freshly computed CRC. The map keys that decode fills (header, deviceCode, timeStr and the packet
 * id) are the ones encode reads, so a decoded packet can be encoded again.
 */
package com.valdanix.weigh.board.protocol;

import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.common.protocol.protocol.NewAbstractFrameCodec;
import com.valdanix.weigh.board.protocol.packet.PacketWeightBoard;
import com.valdanix.weigh.board.protocol.utils.Crc16Util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.ByteBuffer;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控显板 十六进制地磅协议 <pre>
 * <table border="1" style="border-collapse: collapse; border: 1px solid #000">
 *  <tbody>
 *     <tr>
 *         <td rowspan="5">标志位+设备号+报文序列号+报文代码+报文内容+CRC</td>
 *         <td colspan="2">标志位</td>
 *     </tr>
 *     <tr>
 *         <td>帧头(4字节)</td>
 *         <td>AC 55 A5 5A</td>
 *     </tr>
 *     <tr>
 *         <td>报文长度(2字节)</td>
 *         <td>UInt16</td>
 *     </tr>
 *     <tr>
 *         <td>设备号(12字节)</td>
 *         <td>ASC码</td>
 *     </tr>
 *     <tr>
 *         <td>报文序列号(6字节)</td>
 *         <td>年月日时分秒</td>
 *     </tr>
 *     <tr>
 *         <td>报文代码(1字节)</td>
 *         <td>-</td>
 *     </tr>
 *     <tr>
 *         <td>报文内容(0~N字节)</td>
 *         <td>-</td>
 *     </tr>
 *     <tr>
 *         <td>CRC(2字节)</td>
 *         <td>校验码，标志位和报文内容</td>
 *     </tr>
 * </tbody>
 * </table>
 *  请注意，以上数据均为低字节在前
 *  </pre> <br>
 */
public class FrameCodec extends NewAbstractFrameCodec<PacketWeightBoard> {

    private static final Logger LOGGER = LoggerFactory.getLogger(FrameCodec.class);

    /**
     * 最大 buffer 容量
     */
    private final int MaxBufferSize = 2048;

    /**
     * 最小帧长度
     */
    private static final int MIN_FRAME_LEN = 27;

    /**
     * The buffer must hold exactly one frame of at least 27 bytes, or the array allocations below
     * throw. The stored packetLength is never used for sizing; the content length comes from the
     * total size.
     */
    @Override
    public PacketWeightBoard decode(ByteBuffer buffer) {

        final PacketWeightBoard packet = new PacketWeightBoard(null);

        ByteBuf byteBuf = Unpooled.wrappedBuffer(buffer);

        // 总帧长度
        int frameLength = byteBuf.readableBytes();

        // crc 检验时不计算最后两个字节
        int crcBytesLen = frameLength - 2;

        // crc 需要
        byte[] crcBytes = new byte[crcBytesLen];
        // getBytes copies without moving the reader index. The CRC input is therefore every byte
        // but the last two, while the field reads below still start at the head.
        byteBuf.getBytes(byteBuf.readerIndex(), crcBytes);

        // 临时字节数组
        byte[] tmpBytes = null;

        /**
         * 读取包头
         */
        tmpBytes = new byte[4];
        byteBuf.readBytes(tmpBytes);
        packet.put("header", ByteUtil.bytesToHexString(tmpBytes));

        // 包长
        packet.put("packetLength", byteBuf.readUnsignedShortLE());

        /**
         * 读取设备号
         */
        tmpBytes = new byte[12];
        byteBuf.readBytes(tmpBytes);
        String deviceCode = ByteUtil.getAsciiString(tmpBytes);
        packet.put("deviceCode", deviceCode);

        /**
         * 读取报文序列号(时间)
         */
        tmpBytes = new byte[6];
        byteBuf.readBytes(tmpBytes);
        String tmpString = ByteUtil.bytesToHexString(tmpBytes);
        packet.put("timeStr", tmpString);
        try {
            // The six time bytes become twelve hex digits parsed as yyMMddHHmmss. A parse failure
            // is only logged, and the packet keeps timeStr but gets no time.
            Date time = DateUtil.parse(tmpString, "yyMMddHHmmss");
            packet.put("time", time.getTime()); // 存入时间戳
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }

        /**
         * 读取协议类型
         */
        tmpBytes = new byte[1];
        byteBuf.readBytes(tmpBytes);
        tmpString = ByteUtil.bytesToHexString(tmpBytes);
        packet.put("packetCode", tmpString);
        // The code byte becomes two hex digits, so 0x0B gives "0B", the same id the packet
        // subclasses pass to their constructors.
        packet.setPacketId(tmpString);

        // 根据固定长度计算 报文内容长度
        int loadDataLength = frameLength - MIN_FRAME_LEN;

        /**
         * 读取报文内容
         */
        tmpBytes = new byte[loadDataLength];
        byteBuf.readBytes(tmpBytes);
        packet.setMessageBody(tmpBytes);

        /**
         * 读 crc 次序十分重要，为方便操作，crcBytes 的长度不包括 crc 校验信息
         */
        int crc = byteBuf.readUnsignedShortLE();
        packet.put("crc", crc);

        // 验算CRC
        int expectCrc = Crc16Util.getCRC16(crcBytes);
        if (expectCrc != crc) {
            LOGGER.error("expectCrc[{}] is not the same with crc[{}] in frame", expectCrc, crc);
            // A CRC mismatch yields null instead of a packet.
            return null;
        }

        return packet;
    }

    @Override
    public ByteBuffer encode(PacketWeightBoard packet) {

        /**
         * 报文内容长度
         */
        byte[] content = packet.getMessageBody();
        int contentLen = content.length;

        /**
         * 组帧，总帧长度
         */
        int frameLen = MIN_FRAME_LEN + contentLen;
        ByteBuf byteBuf = Unpooled.buffer(frameLen);

        /**
         * 写入包头
         */
        String header = (String)packet.get("header");
        byteBuf.writeBytes(ByteUtil.hexStringToBytes(header));

        // 包长 = 总长度 - 包头長度 - 包长字节数
        byteBuf.writeShortLE(frameLen - 4 - 2);

        /**
         * 写入设备号
         */
        String deviceCode = (String)packet.get("deviceCode");
        // The device code must become 12 bytes and timeStr 6, or the written frame no longer
        // matches its length field.
        byteBuf.writeBytes(ByteUtil.getBytes(deviceCode));

        /**
         * 写入报文序列号(时间)
         */
        String timeStr = (String)packet.get("timeStr");
        byteBuf.writeBytes(ByteUtil.hexStringToBytes(timeStr));

        /**
         * 写入协议类型
         */
        String packetId = packet.getPacketId();
        byteBuf.writeBytes(ByteUtil.hexStringToBytes(packetId));

        /**
         * 写入报文内容
         */
        byteBuf.writeBytes(content);

        /**
         * 写入 crc次序十分重要，为方便操作，crcBytes 的长度不包括 crc 校验信息
         */
        byte[] tmpBytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(tmpBytes);
        // Reading the bytes for the CRC moved the reader index. Resetting it to the mark, which is
        // 0 for a new buffer, keeps the whole frame readable for nioBuffer.
        byteBuf.resetReaderIndex();
        int crc = Crc16Util.getCRC16(tmpBytes);
        byteBuf.writeShortLE(crc);

        ByteBuffer byteBuffer = byteBuf.nioBuffer();
        // The returned buffer's position is at its limit, so a caller must flip or rewind it
        // before reading the frame.
        byteBuffer.position(byteBuffer.limit());

        return byteBuffer;
    }
}

/*
 * Cuts a Netty byte stream into weigh-board frames that start with the head AC 55 A5 5A. Each
 * decode call drops input that is oversized or has no head, moves to the first head and takes a
 * slice that runs up to the next head or to the end of the buffered bytes. A
 * LengthFieldBasedFrameDecoder then reads the two-byte little-endian length after the head and
 * cuts the exact frame from that slice, which decode passes on.
 */
package com.valdanix.weigh.board.protocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Decoder extends ByteToMessageDecoder {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(Decoder.class);
    
    /**
     * 最小包长
     */
    final static int MIN_FRAME_LENGTH = 27;
    
    /**
     * 最大包长
     */
    private final static int MAX_FRAME_LENGTH = 1024;

    /**
     * 包头
     */
    public static final byte HEAD[] = {(byte)0xAC, 0x55, (byte)0xA5, 0x5A};

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
        throws Exception {

        int readableBytes = in.readableBytes();

        // 太短，该增加ByteBuf容量
        if (readableBytes < MIN_FRAME_LENGTH) {
            // Returning without reading leaves the bytes in place, so the next call sees them
            // again together with newly received data.
            return;
        }

        // 太长，可能是错误的包，直接丢弃
        if (readableBytes > MAX_FRAME_LENGTH) {
            // When more than 1024 bytes are waiting, the whole backlog is skipped, including any
            // complete frames in it.
            in.readerIndex(in.writerIndex()); // clear!
            return;
        }

        // 定位包头
        int firstHead = this.findHead(in, in.readerIndex(), in.writerIndex());
        if (firstHead < 0) {
            // 没有找到, 直接丢弃
            in.readerIndex(in.writerIndex()); // clear!
            return;
        }
        in.readerIndex(firstHead);

        // 可读内容不足，还回去
        if (in.readableBytes() < MIN_FRAME_LENGTH) {
            return;
        }

        // 找下一次
        int secondHead = this.findHead(in, in.readerIndex() + HEAD.length, in.writerIndex());
        ByteBuf slice = null;
        if (secondHead < 0) {
            // 没有了，说明可能成功
            slice = in.slice(in.readerIndex(), in.readableBytes());
        } else {
            slice = in.slice(firstHead, secondHead - firstHead);
            // The bytes between the two heads are consumed here, even if the inner decoder rejects
            // them below.
            in.readerIndex(secondHead);
        }
        // A new inner decoder on each call carries no state between frames. The length field sits
        // at offset 4, is two bytes long, and has no adjustment or stripping, so a frame spans 6
        // bytes plus the field value; a field of 21 gives 27 bytes.
        NextDecoder decoder =
            new NextDecoder(ByteOrder.LITTLE_ENDIAN, MAX_FRAME_LENGTH, HEAD.length, 2, 0, 0, false);
        // The inner decoder only moves the slice's reader index, so without a second head `in`
        // has to be advanced separately; with one it already stands at that head.
        Object object = decoder.decode(ctx, slice);

        // Null means the slice holds fewer bytes than the length field asks for. Without a second
        // head, in still stands at the head, so a later call retries once more data has arrived.
        if (object == null) {
            LOGGER.error("invalid frame: head and tail is valid, but field [frame length] invalid");
            return;
        }
        ByteBuf frame = (ByteBuf)object;
        if (secondHead < 0) {
            in.skipBytes(frame.readableBytes());
        }
        out.add(frame);

    }

    /**
     * Returns the first index in start..end-4 where all four head bytes match, or -1; a range
     * shorter than four bytes finds nothing.
     */
    private int findHead(ByteBuf buff, int start, int end) {
        for (int i = start; i <= end - HEAD.length; i++) {
            // 判断帧头
            if (buff.getByte(i) == HEAD[0] //
                && buff.getByte(i + 1) == HEAD[1] //
                && buff.getByte(i + 2) == HEAD[2] //
                && (buff.getByte(i + 3)) == HEAD[3]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Re-declares the protected two-argument decode so the enclosing decoder can call it directly
     * on a slice.
     */
    private class NextDecoder extends LengthFieldBasedFrameDecoder {

        public NextDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset,
            int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip,
            boolean failFast) {
            super(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment,
                initialBytesToStrip, failFast);
        }

        @Override
        protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
            return super.decode(ctx, in);
        }

    }
}

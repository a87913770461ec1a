package com.valdanix.weigh.board.server;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;

import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

import org.springframework.stereotype.Component;

@Component
public class Server extends AbsSimpleTcpServer {

	private static final int FRAME_MAX_LENGTH = 2000;

	@Override
	protected ByteToMessageDecoder getFrameDecoder() {
		// Two-byte little-endian length at offset 4, nothing stripped: length 10 gives a 16-byte
		// frame.
		return new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, FRAME_MAX_LENGTH, 4, 2, 0, 0, false);
	}
}

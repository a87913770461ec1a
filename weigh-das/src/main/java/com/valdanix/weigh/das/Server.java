/*
 * Binary TCP receiving service registered as a Spring component, which gives AbsSimpleTcpServer
 * its Netty frame decoder through getFrameDecoder.
 */
package com.valdanix.weigh.das;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

/**
 * 二进制数据接收服务
 */
@Component
public class Server extends AbsSimpleTcpServer {

	@Override
	protected ByteToMessageDecoder getFrameDecoder() {
		//TODO 根据传输的二进制数据设置
		return null;
	}

}

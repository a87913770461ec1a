/*
 * Runs the shared simple TCP server, giving each pipeline a new weigh-board Decoder as its frame
 * decoder.
 */
package com.valdanix.weigh.board.server;

import com.valdanix.das.simple.tcp.AbsSimpleTcpServer;
import com.valdanix.weigh.board.protocol.Decoder;

import io.netty.handler.codec.ByteToMessageDecoder;

import org.springframework.stereotype.Component;

@Component
public class Server extends AbsSimpleTcpServer {

    @Override
    protected ByteToMessageDecoder getFrameDecoder() {
        return new Decoder();
    }

}

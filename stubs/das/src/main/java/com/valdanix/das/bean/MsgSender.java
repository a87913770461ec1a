package com.valdanix.das.bean;

import com.valdanix.das.NettyUtil;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's sender: encodes a message and writes it to its target device's channel.
 */
@Component
public class MsgSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(MsgSender.class);

    @Autowired
    private ISimpleMsgResolver resolver;

    public void sendMsg(IMsg msg) {
        ByteBuffer buf = resolver.msgToBuf(msg);
        if (buf == null) {
            LOGGER.error("msg [{}] could not be encoded, dropped", msg.getMsgCode());
            return;
        }
        buf.flip();
        String clientId = msg.getTargetDeviceType() + msg.getTargetDeviceId();
        Channel channel = NettyUtil.getChannel(clientId);
        if (channel == null) {
            LOGGER.error("device [{}] is not connected, msg [{}] dropped", clientId, msg.getMsgCode());
            return;
        }
        channel.writeAndFlush(Unpooled.wrappedBuffer(buf));
    }
}

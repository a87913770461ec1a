package com.valdanix.das.simple.tcp;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.DasConfig;
import com.valdanix.das.NettyUtil;
import com.valdanix.das.bean.MsgSender;
import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.DeviceConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.das.simple.ISimpleMsgResolver;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Properties;

import javax.annotation.PreDestroy;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Stand-in for the maker's TCP server of a DAS node. It cuts the byte stream with the frame decoder
 * of the subclass, turns each frame into messages, binds a channel to its device on the connection
 * message, hands every other message to the inbound processor and publishes it to the device
 * type's uplink topic when that returns true. Messages on this node's downlink topic go to their
 * devices through the MsgSender.
 */
public abstract class AbsSimpleTcpServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbsSimpleTcpServer.class);

    @Autowired
    private DasConfig dasConfig;

    @Autowired
    private ISimpleMsgResolver resolver;

    @Autowired
    private InboundMsgProcessor processor;

    @Autowired
    private MsgSender msgSender;

    @Value("${kafka.bootstrap.servers}")
    private String kafkaServers;

    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    private KafkaProducer<String, String> producer;

    private AbstractKafkaReceiver downlink;

    protected abstract ByteToMessageDecoder getFrameDecoder();

    public void start() {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, kafkaServers);
        producer = new KafkaProducer<>(props, new StringSerializer(), new StringSerializer());
        downlink = new DownlinkReceiver();
        downlink.start();

        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        new ServerBootstrap().group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
            .childHandler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) {
                    ch.pipeline().addLast(getFrameDecoder(), new FrameHandler());
                }
            }).bind(dasConfig.getPort()).syncUninterruptibly();
        LOGGER.info("DAS node [{}] listening on port {}", dasConfig.getDasNodeId(), dasConfig.getPort());
    }

    @PreDestroy
    public void stop() {
        if (bossGroup != null) {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            downlink.stop();
            producer.close();
        }
    }

    private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            ByteBuffer buf = ByteBuffer.allocate(frame.readableBytes());
            frame.readBytes(buf);
            buf.flip();
            List<IMsg> msgs = resolver.bufToMsg(ctx, buf);
            if (msgs == null) {
                return;
            }
            for (IMsg msg : msgs) {
                if (msg instanceof DeviceConnectionMsg) {
                    NettyUtil.bindClientId(ctx.channel(), msg.getSourceDeviceType() + msg.getSourceDeviceId());
                } else if (processor.processInboundMsg(msg, false)) {
                    producer.send(new ProducerRecord<>(KDmsTopics.getTopicByDeviceType(msg.getSourceDeviceType()),
                        JSON.toJSONString(new CacheMsgWrap(msg))));
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LOGGER.error("frame dropped", cause);
        }
    }

    private class DownlinkReceiver extends AbstractKafkaReceiver {

        @Override
        protected void config(ReceiverConfig config) {
            config.setKafkaServers(kafkaServers);
            config.setGroupId("das-" + dasConfig.getDasNodeId());
        }

        @Override
        protected void subscribe(KafkaConsumer<String, String> consumer) {
            subscribeTopics(new String[] {KDmsTopics.getTopicByDasNodeId(dasConfig.getDasNodeId())});
        }

        @Override
        public void process(ConsumerRecord<String, String> record) {
            msgSender.sendMsg(JSON.parseObject(record.value(), CacheMsgWrap.class).getMsg());
        }
    }
}

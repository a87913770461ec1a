/*
 * Runs the weighing-board server end to end, with a real TCP socket standing in for a board.
 * start() brings up Kafka and Redis on fixed local ports and launches the application against
 * them. frame() encodes frames with FrameCodec, and read() takes exactly one reply frame off the
 * socket and renders it as "code:hexbody". The tests check replies on the socket, the device
 * status the server writes to Redis, what it publishes to the WEBOD uplink topic and what it takes
 * from its node topic. Every test shares one server and broker, so each uses its own board id.
 */
package com.valdanix.weigh.board.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.protocol.ByteUtil;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsCacheKeys;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.servers.LocalServers;
import com.valdanix.weigh.board.protocol.FrameCodec;
import com.valdanix.weigh.board.protocol.packet.PacketWeightBoard;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

import redis.clients.jedis.Jedis;

/**
 * The DAS server as its main() starts it, with a board on a real socket.
 */
class WeighBoardServerTest {

    /**
     * Set once in start() and used by the uplink test to build consumer properties.
     */
    private static EmbeddedKafkaBroker kafka;

    @BeforeAll
    static void start() throws IOException {
        // Kafka and Redis are started first, and main() then gets their ports as command-line
        // overrides along with the board port 19001 that connect() uses.
        kafka = LocalServers.kafka(19092);
        LocalServers.redis(16379);
        WeighBoardServerApplication.main(new String[] {"--das.port=19001", "--spring.redis.port=16379",
            "--kafka.bootstrap.servers=127.0.0.1:19092"});
    }

    /**
     * The header, deviceCode and timeStr params go into the frame head, and body is used as given.
     */
    private static byte[] frame(String board, String code, byte[] body) {
        PacketWeightBoard packet = new PacketWeightBoard(code);
        packet.put("header", "AC55A55A");
        packet.put("deviceCode", board);
        packet.put("timeStr", "261217101500");
        packet.setMessageBody(body);
        ByteBuffer buf = new FrameCodec().encode(packet);
        // The encoded bytes end at the buffer's position, so the backing array is cut there.
        return Arrays.copyOf(buf.array(), buf.position());
    }

    /** The next frame the board receives, as code and hex body. */
    private static String read(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[6];
        in.readFully(head);
        // Bytes 4 and 5 hold a little-endian count of the bytes that follow the 6-byte head; for
        // example 0x0A and 0x01 give 6 + 10 + 256 = 272 bytes in total.
        byte[] bytes = Arrays.copyOf(head, 6 + (head[4] & 0xFF) + ((head[5] & 0xFF) << 8));
        in.readFully(bytes, 6, bytes.length - 6);
        PacketWeightBoard packet = new FrameCodec().decode(ByteBuffer.wrap(bytes));
        return packet.getPacketId() + ":" + ByteUtil.bytesToHexString(packet.getMessageBody());
    }

    private static Socket connect() throws IOException {
        Socket socket = new Socket("127.0.0.1", 19001);
        // A reply that never comes makes read() fail after 10 seconds instead of hanging the test.
        socket.setSoTimeout(10000);
        return socket;
    }

    private static byte[] weights03() {
        ByteBuf buf = Unpooled.buffer();
        // The uplink test expects the second item's grossWeight to be 20.0, the fourth float here.
        buf.writeFloatLE(10f).writeFloatLE(2f).writeFloatLE(8f).writeFloatLE(20f).writeFloatLE(3f).writeFloatLE(17f);
        buf.writeFloatLE(25f).writeIntLE(2);
        return Arrays.copyOf(buf.array(), buf.writerIndex());
    }

    @Test
    void firstFrameBindsTheBoardAndStoresItsStatus() throws IOException {
        try (Socket socket = connect(); Jedis redis = new Jedis("127.0.0.1", 16379)) {
            // Two stray bytes go ahead of the frame, and the test still expects a 02 reply to it.
            socket.getOutputStream().write(new byte[] {0x00, 0x11});
            socket.getOutputStream().write(frame("BOARD0000001", "01", new byte[] {7}));
            String reply = read(socket);
            assertTrue(reply.matches("02:0026\\d{10}"), reply);

            // The key is built from "WEBOD" joined to the board id, the same join the resolver
            // uses when it stores the status.
            DeviceStatus status = JSON.parseObject(redis.get(DmsCacheKeys.getCcsKeyForDeviceStatus("WEBODBOARD0000001")),
                DeviceStatus.class);
            assertTrue(status.isConnected());
            assertEquals("das-node-1", status.getDasNodeId());
            assertEquals("127.0.0.1", status.getTerminalIp());
        }
    }

    @Test
    void boardGetsTheRepliesOfMsgProcessor() throws IOException {
        try (Socket socket = connect()) {
            String board = "BOARD0000002";
            // Both frames go out in one write, through a hex round trip that just joins them, and
            // each must still get its own reply in order.
            socket.getOutputStream().write(
                ByteUtil.hexStringToBytes(ByteUtil.bytesToHexString(frame(board, "05", new byte[] {2, 0}))
                    + ByteUtil.bytesToHexString(frame(board, "0D", new byte[] {3}))));
            assertEquals("06:00", read(socket));
            assertEquals("0E:00", read(socket));
            socket.getOutputStream().write(frame(board, "07", new byte[] {1, 2, 0x10, 0}));
            assertEquals("08:00", read(socket));
            socket.getOutputStream().write(frame(board, "09", new byte[0]));
            assertTrue(read(socket).matches("0A:00\\d{12}"));

            // writeBytes drains its source, so the first write takes a copy and leaves item
            // readable for the second.
            ByteBuf item = Unpooled.buffer().writeFloatLE(10f).writeFloatLE(1f).writeFloatLE(9f).writeFloatLE(0f).writeByte(0);
            ByteBuf body = Unpooled.buffer().writeIntLE(1).writeByte(1).writeBytes(ByteUtil.getBytes("NE"))
                .writeFloatLE(30f).writeFloatLE(120f).writeFloatLE(20f).writeIntLE(2).writeByte(2)
                .writeBytes(item.copy()).writeBytes(item);
            // 03 draws no reply: the next reply read after 03 and 0B is 0C, and then 06 for the 05
            // frame.
            socket.getOutputStream().write(frame(board, "03", weights03()));
            socket.getOutputStream().write(frame(board, "0B", Arrays.copyOf(body.array(), body.writerIndex())));
            socket.getOutputStream().write(frame(board, "05", new byte[] {2, 0}));
            assertEquals("0C:00", read(socket));
            assertEquals("06:00", read(socket));
        }
    }

    @Test
    void frameWithWrongCrcGetsNoReplyAndTheConnectionStays() throws IOException {
        try (Socket socket = connect()) {
            byte[] bad = frame("BOARD0000005", "05", new byte[] {2, 0});
            // Only the low bit of the frame's last byte is flipped, so just that byte is wrong.
            // The 07 frame sent after it on the same socket must still be answered.
            bad[bad.length - 1] ^= 0x01;
            socket.getOutputStream().write(bad);
            socket.getOutputStream().write(frame("BOARD0000005", "07", new byte[] {1, 2, 0x10, 0}));
            assertEquals("08:00", read(socket));
        }
    }

    @Test
    void boardMessagesArePublishedToTheUplinkTopic() throws IOException {
        try (Socket socket = connect();
            KafkaConsumer<String, String> consumer = new KafkaConsumer<>(KafkaTestUtils.consumerProps("uplink", "false", kafka),
                new StringDeserializer(), new StringDeserializer())) {
            // Other tests publish to this topic too, so records are kept only when their source id
            // is this board.
            consumer.subscribe(List.of(KDmsTopics.getTopicByDeviceType("WEBOD")));
            socket.getOutputStream().write(frame("BOARD0000003", "03", weights03()));
            List<IMsg> msgs = new ArrayList<>();
            // Polls up to 20 times for one second each and stops once two messages are found.
            for (int i = 0; i < 20 && msgs.size() < 2; i++) {
                for (ConsumerRecord<String, String> record : KafkaTestUtils.getRecords(consumer, 1000)) {
                    IMsg msg = JSON.parseObject(record.value(), CacheMsgWrap.class).getMsg();
                    if ("BOARD0000003".equals(msg.getSourceDeviceId())) {
                        msgs.add(msg);
                    }
                }
            }
            assertEquals(2, msgs.size());
            // The two items give two 03 messages. Only the last carries IS_LAST_ITEM, and fastjson
            // reads the weight back as a BigDecimal.
            assertEquals("03", msgs.get(1).getMsgCode());
            assertEquals("1", msgs.get(1).get("subDeviceId"));
            assertEquals(new BigDecimal("20.0"), msgs.get(1).get("grossWeight"));
            assertEquals(true, msgs.get(1).get("IS_LAST_ITEM"));
            assertEquals(null, msgs.get(0).get("IS_LAST_ITEM"));
        }
    }

    @Test
    void downlinkMessageIsWrittenToItsBoard() throws IOException {
        try (Socket socket = connect();
            KafkaProducer<String, String> producer = new KafkaProducer<>(
                Map.of("bootstrap.servers", "127.0.0.1:19092"), new StringSerializer(), new StringSerializer())) {
            // The 01 frame is sent and its reply read before any downlink goes out.
            socket.getOutputStream().write(frame("BOARD0000004", "01", new byte[] {7}));
            read(socket);
            DeviceMsg msg = DeviceMsg.newMsgFromCloud();
            msg.setTargetDevice("WEBOD", "BOARD0000004");
            msg.setMsgCode("0F");
            msg.setParams(Map.of("header", "AC55A55A", "deviceCode", "BOARD0000004", "timeStr", "261217101500",
                "reviceWeightList", Arrays.asList(1.0f, 2.5f)));
            producer.send(new ProducerRecord<>(KDmsTopics.getTopicByDasNodeId("das-node-1"), JSON.toJSONString(new CacheMsgWrap(msg))));
            // The body is a count byte and then little-endian floats: 1.0f is 0x3F800000, written
            // 00 00 80 3F, and 2.5f is 0x40200000, written 00 00 20 40.
            assertEquals("0F:020000803F00002040", read(socket));
            msg.setMsgCode("10");
            producer.send(new ProducerRecord<>(KDmsTopics.getTopicByDasNodeId("das-node-1"), JSON.toJSONString(new CacheMsgWrap(msg))));
            // Code 10 with the same params encodes an empty body.
            assertEquals("10:", read(socket));
        }
    }
}

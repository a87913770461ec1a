/*
 * Runs the whole weigh-board data service against in-process Kafka, MongoDB and Redis and an
 * in-memory H2, and checks it from both ends: REST calls through MockMvc, and board messages fed
 * straight into WeighBoardDataReceiver.process. Replies meant for boards are read back from the
 * downlink topic of the DAS node that connected() registers in the central cache. The servers and
 * stores outlive each test, so rows, alarms and topic records carry over, and each test uses its
 * own board codes.
 */
package com.valdanix.weigh.board.data.imp;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsCacheKeys;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.servers.LocalServers;
import com.valdanix.util.redis.ICentralCacheService;
import com.valdanix.weigh.board.data.imp.service.WeighBoardDataReceiver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The data service's context with MongoDB, Kafka and Redis in-process, and an in-memory H2.
 */
@SpringBootTest(properties = {"kafka.bootstrap.servers=127.0.0.1:19092", "spring.redis.port=16379",
    "spring.data.mongodb.uri=mongodb://127.0.0.1:37017/test", "spring.datasource.url=jdbc:h2:mem:test",
    "firmware.dir=target/test-firmware"})
@AutoConfigureMockMvc
class WeighBoardDataTest {

    static {
        // Runs once when the class loads, before Spring builds the context, which connects to
        // these ports as set in the properties above.
        try {
            LocalServers.kafka(19092);
            LocalServers.mongo(37017);
            LocalServers.redis(16379);
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the class fails to load
            // instead.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private MockMvc mvc;

    // Calling process() directly skips the topic, so a test can query the effects as soon as the
    // call returns.
    @Autowired
    private WeighBoardDataReceiver receiver;

    @Autowired
    private ICentralCacheService ccs;

    // Every call is a GET with all parameters in the query string; the upgrade endpoint takes a
    // POST body and is called directly.
    private ResultActions call(String path) throws Exception {
        return mvc.perform(get("/device/data/weigh/board/" + path));
    }

    /** A board message as the DAS publishes it. */
    private void receive(String board, String code, Map<String, Object> params) {
        DeviceMsg msg = DeviceMsg.newMsgToCloud(code);
        msg.setSourceDevice("WEBOD", board);
        // Copied into a HashMap because Map.of gives an immutable map and the next line adds to
        // it.
        msg.setParams(new HashMap<>(params));
        msg.getParams().putAll(Map.of("header", "AC55A55A", "deviceCode", board, "timeStr", "261217101500"));
        // Wrapped as CacheMsgWrap JSON, the form records have on the device-type topic, at
        // partition 0, offset 0 and with no key.
        receiver.process(new ConsumerRecord<>(KDmsTopics.getTopicByDeviceType("WEBOD"), 0, 0, null,
            JSON.toJSONString(new CacheMsgWrap(msg))));
    }

    private void connected(String board) {
        // LocalDmsClient.sendMsg reads this status under type plus code to find the DAS node
        // topic; a board never passed here has no node, and sending to it fails as unknown.
        ccs.putObject(DmsCacheKeys.getCcsKeyForDeviceStatus("WEBOD" + board),
            new DeviceStatus("WEBOD" + board, "das-node-1", "127.0.0.1", true));
    }

    /** The messages for this board that reached its DAS node's downlink topic. */
    private List<IMsg> downlink(String board, int count) {
        List<IMsg> msgs = new ArrayList<>();
        // KafkaTestUtils.consumerProps sets auto.offset.reset to earliest, so a fresh random group
        // reads the topic from its start, records of earlier tests included.
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(
            KafkaTestUtils.consumerProps("127.0.0.1:19092", UUID.randomUUID().toString(), "false"), new StringDeserializer(),
            new StringDeserializer())) {
            consumer.subscribe(List.of(KDmsTopics.getTopicByDasNodeId("das-node-1")));
            // Up to 20 polls of up to 1000 ms each; a poll's whole batch is taken, so the list can
            // end up longer than count.
            for (int i = 0; i < 20 && msgs.size() < count; i++) {
                for (ConsumerRecord<String, String> record : KafkaTestUtils.getRecords(consumer, 1000)) {
                    IMsg msg = JSON.parseObject(record.value(), CacheMsgWrap.class).getMsg();
                    // LocalDmsClient targets a device by type plus id, so the target id is the
                    // bare board code; records for other boards on the shared node topic are
                    // skipped.
                    if (board.equals(msg.getTargetDeviceId())) {
                        msgs.add(msg);
                    }
                }
            }
        }
        return msgs;
    }

    // The request parameter is subDeviceID, while the JSON field of a revise row is subDeviceId.
    @Test
    void reviseValuesAreAddedUpdatedDeletedAndQueried() throws Exception {
        call("revise/add?deviceCode=R1&subDeviceID=0&deviceReviseValue=1.5").andExpect(jsonPath("$.success").value(true));
        call("revise/add?deviceCode=R1&subDeviceID=1&deviceReviseValue=2");
        // ret counts rows changed: 1 for sub-device 1, which exists, and 0 for sub-device 7, which
        // does not, and the later total of 2 shows it was not inserted either.
        call("revise/update?deviceCode=R1&subDeviceID=1&deviceReviseValue=3").andExpect(jsonPath("$.ret").value(1));
        call("revise/update?deviceCode=R1&subDeviceID=7&deviceReviseValue=3").andExpect(jsonPath("$.ret").value(0));
        // contains() needs exactly these items in this order, so 1.5 of sub-device 0 comes before
        // the updated 3.0.
        call("revise/query?deviceCode=R1").andExpect(jsonPath("$.ret.total").value(2))
            .andExpect(jsonPath("$.ret.items[*].deviceReviseValue", contains(1.5, 3.0)));
        call("revise/delete?deviceCode=R1&subDeviceID=0").andExpect(jsonPath("$.success").value(true));
        call("revise/query?deviceCode=R1").andExpect(jsonPath("$.ret.items[*].subDeviceId", contains("1")));
    }

    @Test
    void alarmsAreSavedFrom0DAndFoundStrictlyBetweenTimesByPage() throws Exception {
        for (long time = 100; time <= 400; time += 100) {
            receive("A1", "0D", Map.of("alarmCode", 3, "alarmMsg", "电池电量低", "time", time));
        }
        // Both bounds are exclusive, so of 100 to 400 only 200 and 300 match and total is 2; with
        // pageSize 1, index 0 holds 200 and index 1 holds 300, so pages count from 0 in time
        // order. The deviceId here is type plus code.
        String find = "alarm/find?deviceId=WEBODA1&startTime=100&endTime=400&pageSize=1&pageIndex=";
        call(find + 0).andExpect(jsonPath("$.ret.total").value(2)).andExpect(jsonPath("$.ret.items[*].time", contains(200)))
            .andExpect(jsonPath("$.ret.items[0].alarmMsg").value("电池电量低"));
        call(find + 1).andExpect(jsonPath("$.ret.items[*].time", contains(300)));
        // A page size of 0 is refused rather than giving an empty page, and so is a start time
        // after the end time.
        call("alarm/find?deviceId=WEBODA1&startTime=100&endTime=400&pageIndex=0&pageSize=0")
            .andExpect(jsonPath("$.success").value(false));
        call("alarm/find?deviceId=WEBODA1&startTime=400&endTime=100&pageIndex=0&pageSize=5")
            .andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void statusMessageGetsTheReviseListAndItsAnswerDeletesIt() throws Exception {
        connected("S1");
        call("revise/add?deviceCode=S1&subDeviceID=0&deviceReviseValue=1");
        call("revise/add?deviceCode=S1&subDeviceID=1&deviceReviseValue=2.5");
        receive("S1", "07", Map.of("batteryVoltage", 3600));
        IMsg msg = downlink("S1", 1).get(0);
        assertEquals("0F", msg.getMsgCode());
        // The reply is read through fastjson, which gives decimals as BigDecimal;
        // BigDecimal.equals compares scale, so the stored 1 must come back as 1.0, not 1. The key
        // is spelled reviceWeightList, as Packet0x0F reads it.
        assertEquals(Arrays.asList(new BigDecimal("1.0"), new BigDecimal("2.5")), msg.get("reviceWeightList"));

        receive("S1", "10", Map.of("resultCode", 0));
        call("revise/query?deviceCode=S1").andExpect(jsonPath("$.ret.total").value(0));
    }

    @Test
    void lastWeighItemIsAnsweredWith04AndReviseWeights() throws Exception {
        connected("W1");
        connected("W2");
        call("revise/add?deviceCode=W1&subDeviceID=0&deviceReviseValue=1");
        call("revise/add?deviceCode=W1&subDeviceID=1&deviceReviseValue=2.5");
        // The test expects one reply for W1, to the item flagged IS_LAST_ITEM; this first item
        // carries no flag.
        receive("W1", "03", Map.of("subDeviceId", "0"));
        receive("W1", "03", Map.of("subDeviceId", "1", "IS_LAST_ITEM", true));
        receive("W2", "03", Map.of("subDeviceId", "0", "IS_LAST_ITEM", true));
        List<IMsg> msgs = downlink("W1", 1);
        assertEquals(1, msgs.size());
        assertEquals("04", msgs.get(0).getMsgCode());
        assertEquals(0, msgs.get(0).get("resultCode"));
        // Revise weights are numbered from 1: sub-device 0's 1.0 becomes reviseWeight1 and
        // sub-device 1's 2.5 reviseWeight2.
        assertEquals(new BigDecimal("1.0"), msgs.get(0).get("reviseWeight1"));
        assertEquals(new BigDecimal("2.5"), msgs.get(0).get("reviseWeight2"));
        assertEquals("04", downlink("W2", 1).get(0).getMsgCode());
    }

    @Test
    void recordThatIsNotCacheMsgWrapIsDroppedAndTheNextIsHandled() throws Exception {
        // Fed directly, a body that is not JSON must not throw out of process(), or the test fails
        // here.
        receiver.process(new ConsumerRecord<>(KDmsTopics.getTopicByDeviceType("WEBOD"), 0, 0, null, "not json"));
        // Closing the producer at the end of the try block waits for both sends to finish, so both
        // records are on the topic before polling starts.
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(Map.of("bootstrap.servers", "127.0.0.1:19092"),
            new StringSerializer(), new StringSerializer())) {
            DeviceMsg msg = DeviceMsg.newMsgToCloud("0D");
            msg.setSourceDevice("WEBOD", "K1");
            msg.setParams(Map.of("alarmCode", 4, "alarmMsg", "存储空间满", "time", 500));
            String topic = KDmsTopics.getTopicByDeviceType("WEBOD");
            // The bad record goes first on the same topic, so the alarm below shows up only if the
            // consumer moves past the failure.
            producer.send(new ProducerRecord<>(topic, "not json"));
            producer.send(new ProducerRecord<>(topic, JSON.toJSONString(new CacheMsgWrap(msg))));
        }
        String find = "alarm/find?deviceId=WEBODK1&startTime=0&endTime=1000&pageIndex=0&pageSize=5";
        // Polls the finder up to 30 times, 500 ms apart, while the answer still shows a total of
        // 0.
        for (int i = 0; i < 30 && mvc.perform(get("/device/data/weigh/board/" + find)).andReturn().getResponse()
            .getContentAsString().contains("\"total\":0"); i++) {
            Thread.sleep(500);
        }
        // alarmCode comes back as the string "4" though it was sent as the number 4.
        call(find).andExpect(jsonPath("$.ret.items[*].alarmCode", contains("4")));
    }

    @Test
    void upgradeSendsEachPacketAfterTheBoardsAnswer() throws Exception {
        Path dir = Files.createDirectories(Paths.get("target/test-firmware"));
        byte[] image = new byte[2000];
        // The first 1600 bytes stay 0 and the last 400 are 0x5A, so the last packet's content
        // shows where the image was cut.
        Arrays.fill(image, 1600, 2000, (byte)0x5A);
        // The name joins the deviceType and fwVersion of the request below; version 9.9 has no
        // such file and is refused.
        Files.write(dir.resolve("WEBOD_1.1.bin"), image);
        connected("U1");
        String upgrade = "/device/data/weigh/board/upgrade/gotoUpgrade";
        mvc.perform(post(upgrade).contentType(MediaType.APPLICATION_JSON)
            .content("{\"deviceType\":\"WEBOD\",\"fwVersion\":\"1.1\",\"deviceCodeList\":[\"WEBODU1\",\"WEBODOFF1\"]}"))
            .andExpect(jsonPath("$.success").value(true));
        for (int packet = 1; packet <= 4; packet++) {
            receive("U1", "12", Map.of("resultCode", 0));
        }
        List<IMsg> msgs = downlink("U1", 3);
        assertEquals(3, msgs.size());
        assertEquals(List.of(1, 2, 3), List.of(msgs.get(0).get("currentPacket"), msgs.get(1).get("currentPacket"),
            msgs.get(2).get("currentPacket")));
        // Three packets for 2000 bytes with a last one of 400 means 800-byte packets: 800 + 800 +
        // 400.
        assertEquals(3, msgs.get(2).get("totalPacket"));
        // packetBytes is upper-case hex, two characters per byte, so 400 bytes of 0x5A make 800
        // characters.
        assertTrue(((String)msgs.get(2).get("packetBytes")).matches("(5A){400}"));

        mvc.perform(post(upgrade).contentType(MediaType.APPLICATION_JSON)
            .content("{\"deviceType\":\"WEBOD\",\"fwVersion\":\"9.9\",\"deviceCodeList\":[\"WEBODU1\"]}"))
            .andExpect(jsonPath("$.success").value(false));
        mvc.perform(post(upgrade).contentType(MediaType.APPLICATION_JSON)
            .content("{\"deviceType\":\"OTHER\",\"fwVersion\":\"1.1\",\"deviceCodeList\":[\"WEBODU1\"]}"))
            .andExpect(jsonPath("$.success").value(false));
    }
}

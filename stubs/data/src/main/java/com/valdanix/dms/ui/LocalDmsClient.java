package com.valdanix.dms.ui;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsCacheKeys;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.Result;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the DMS server, which commands the devices: a device's status is what its DAS node
 * stored in the central cache, and a message for a device is published to the downlink topic of
 * that node.
 */
@Service
public class LocalDmsClient implements IDmsFeignClient {

    @Autowired
    private ICentralCacheService ccs;

    @Value("${kafka.bootstrap.servers}")
    private String kafkaServers;

    private KafkaProducer<String, String> producer;

    @PostConstruct
    public void start() {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, kafkaServers);
        producer = new KafkaProducer<>(props, new StringSerializer(), new StringSerializer());
    }

    @PreDestroy
    public void stop() {
        producer.close();
    }

    @Override
    public Result<DeviceStatus> getDeviceStatus(String deviceId) {
        DeviceStatus status = ccs.getObject(DmsCacheKeys.getCcsKeyForDeviceStatus(deviceId), DeviceStatus.class);
        return Result.newSuccess(status != null ? status : new DeviceStatus(deviceId, null, null, false));
    }

    @Override
    public Result<?> sendMsg(DeviceMsg msg) {
        String deviceId = msg.getTargetDeviceType() + msg.getTargetDeviceId();
        String dasNodeId = getDeviceStatus(deviceId).getRet().getDasNodeId();
        if (dasNodeId == null) {
            return Result.newFaild("device [" + deviceId + "] is unknown");
        }
        producer.send(new ProducerRecord<>(KDmsTopics.getTopicByDasNodeId(dasNodeId), JSON.toJSONString(new CacheMsgWrap(msg))));
        return Result.newSuccess();
    }
}

/*
 * Consumes Kafka messages from the topic KDmsTopics maps to the WEBOD device type and passes each
 * record's topic and value to WeighBoardDataService.handleMessage.
 */
package com.valdanix.weigh.board.data.imp.service;

import com.valdanix.dms.KDmsTopics;
import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WeighBoardDataReceiver extends AbstractKafkaReceiver {

    @Autowired
    private WeighBoardDataService weighBoardDataService;

    @Value("${kafka.bootstrap.servers}")
    private String brokers;


    @Value("${kafka.group.id}")
    private String groupId;


    /**
     * The consumer argument is not used; subscription goes through the base class's
     * subscribeTopics with the single WEBOD topic.
     */
    @Override
    protected void subscribe(KafkaConsumer<String, String> consumer) {
        String topic = KDmsTopics.getTopicByDeviceType("WEBOD");
        subscribeTopics(new String[]{topic});
    }

    /**
     * The broker list and consumer group come from the kafka.bootstrap.servers and kafka.group.id
     * properties.
     */
    @Override
    protected void config(ReceiverConfig config) {
        config.setKafkaServers(brokers);
        config.setGroupId(groupId);
    }

    /**
     * Only the topic and value are passed on; the record key is ignored.
     */
    @Override
    public void process(ConsumerRecord<String, String> record) {
        String topic = record.topic();
        String value = record.value();
        weighBoardDataService.handleMessage(topic, value);
    }

}

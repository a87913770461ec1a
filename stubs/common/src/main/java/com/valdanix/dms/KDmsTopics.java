package com.valdanix.dms;

/**
 * Stand-in for the maker's DMS Kafka topics: device messages go up by device type, and come down
 * to the DAS node a device is connected to.
 */
public final class KDmsTopics {

    private KDmsTopics() {
    }

    public static String getTopicByDeviceType(String deviceType) {
        return "dms-uplink-" + deviceType;
    }

    public static String getTopicByDasNodeId(String dasNodeId) {
        return "dms-downlink-" + dasNodeId;
    }
}

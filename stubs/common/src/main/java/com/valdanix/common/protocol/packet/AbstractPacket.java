package com.valdanix.common.protocol.packet;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's packet base: an id, a message body and a map of parameters. pack() and
 * unpack() do nothing unless a packet overrides them.
 */
public abstract class AbstractPacket {

    private String packetId;

    private byte[] messageBody;

    private Map<String, Object> paramMap = new HashMap<>();

    public AbstractPacket(String packetId) {
        this.packetId = packetId;
    }

    public void put(String key, Object value) {
        paramMap.put(key, value);
    }

    public Object get(String key) {
        return paramMap.get(key);
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody;
    }

    public byte[] pack() {
        return new byte[0];
    }

    public void unpack(byte[] bytes) {
    }
}

package com.valdanix.das;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's DAS settings: this node's id and its TCP port.
 */
@Component
public class DasConfig {

    @Value("${das.nodeId}")
    private String dasNodeId;

    @Value("${das.port}")
    private int port;

    public String getDasNodeId() {
        return dasNodeId;
    }

    public int getPort() {
        return port;
    }
}

package com.valdanix.das.core;

import com.valdanix.das.msg.IMsg;

/**
 * Stand-in for the maker's inbound contract: true when the message is to go on to the cloud.
 */
public interface InboundMsgProcessor {

    boolean processInboundMsg(IMsg msg, boolean hasThrow);
}

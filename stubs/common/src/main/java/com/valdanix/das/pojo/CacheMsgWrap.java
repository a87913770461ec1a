package com.valdanix.das.pojo;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;

/**
 * Stand-in for the maker's Kafka record: a message, carried as fastjson JSON and read back as a
 * DeviceMsg.
 */
public class CacheMsgWrap {

    private IMsg msg;

    public CacheMsgWrap() {
    }

    public CacheMsgWrap(IMsg msg) {
        this.msg = msg;
    }

    public IMsg getMsg() {
        return msg;
    }

    public void setMsg(DeviceMsg msg) {
        this.msg = msg;
    }
}

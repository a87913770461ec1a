/*
 * MongoDB document for one alarm a board reported. Board A1 of type WEBOD is kept and searched as
 * deviceId "WEBODA1".
 */
package com.valdanix.weigh.board.data.imp.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Alarm reported by a board; deviceId is the type plus the board code.
 */
@Document
public class AlarmData {
    /**
     * Left null on a new alarm, Spring Data MongoDB assigns a generated ObjectId string on save,
     * so identical repeated alarms become separate documents.
     */
    @Id
    private String id;
    private String deviceId;
    private String alarmCode;
    private String alarmMsg;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmMsg() {
        return alarmMsg;
    }

    public void setAlarmMsg(String alarmMsg) {
        this.alarmMsg = alarmMsg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

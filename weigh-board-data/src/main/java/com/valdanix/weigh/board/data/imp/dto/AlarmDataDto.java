/*
 * Bean for one alarm handed back to callers: AlarmData's fields without its document id. alarmCode
 * is a String although the 0D board message unpacks it as an int, and time keeps the raw long from
 * that message.
 */
package com.valdanix.weigh.board.data.imp.dto;

/**
 * Alarm as returned to callers.
 */
public class AlarmDataDto {
    private String deviceId;
    private String alarmCode;
    private String alarmMsg;
    private long time;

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

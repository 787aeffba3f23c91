/*
 * An immutable record of the alarm being sent: the id of its message queue, the id of its first
 * packet, its alarm code, its cancel code and its alarm type. All five are set once in the
 * constructor and are only read afterwards.
 */
package com.renvatro.android.smartpanicsNG.domain;

/**
 * The alarm AlarmBackgroundService is sending: its message queue, first packet, codes and type.
 */
public class AlarmInfo {
    /**
     * The queue id is a long while the packet id is an int, matching the constructor's parameters.
     */
    private final long queueId;
    private final int packetId;
    private final String code;
    private final String cancelCode;
    private final String alarmType;

    public AlarmInfo(long queueId, int packetId, String code, String cancelCode, String alarmType) {
        this.queueId = queueId;
        this.packetId = packetId;
        this.code = code;
        this.cancelCode = cancelCode;
        this.alarmType = alarmType;
    }

    public long getQueueId() { return queueId; }

    public int getPacketId() { return packetId; }

    public String getCode() { return code; }

    public String getCancelCode() { return cancelCode; }

    public String getAlarmType() { return alarmType; }
}

/*
 * Immutable value holder for a log row: every field is set once in the constructor and read
 * through getters.
 */
package model;

/** One row of the alarm log. */
public class LogEntry {
    private final String name;
    private final String day;
    private final String hour;
    private final String action;
    private final String alarmCode;
    private final String packetid;
    private final String json;

    public LogEntry(String name, String day, String hour, String action, String alarmCode, String packetid, String json) {
        this.name = name;
        this.day = day;
        this.hour = hour;
        this.action = action;
        this.alarmCode = alarmCode;
        this.packetid = packetid;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getAction() {
        return action;
    }

    /**
     * Exposes alarmCode under the name getCode.
     */
    public String getCode() {
        return alarmCode;
    }

    /**
     * Exposes the packet id under the name getAck.
     */
    public String getAck() {
        return packetid;
    }

    public String getJson() {
        return json;
    }
}

package dh;

import alarmlog.AlarmLogger;

import ch.OutgoingMessage;
import ch.SmsCallback;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * An alarm/event packet for the server's alarm handler: posted as the JSON of its exposed fields, sent
 * as one SMS text when there is no network, and written to the alarm log with that JSON.
 */
public class AlarmMessage extends OutgoingMessage {
    @Expose private long time;
    @Expose private String subsystem;
    @Expose private int packetId;
    @Expose private int account;
    @Expose private String code;
    @Expose private String deviceId;
    @Expose private String latitude;
    @Expose private String longitude;
    @Expose private String accuracy;
    @Expose private String gpsStatus;
    @Expose private int battery;
    @Expose private int bearing;
    @Expose private String extra;
    @Expose private String audios;
    @Expose private String images;
    @Expose private String comment;
    @Expose private String videos;
    @Expose private String zoneStatus;

    public AlarmMessage(SmsCallback callback, long time, String subsystem, int packetId, int account, String code,
                        String deviceId, String latitude, String longitude, String accuracy, String gpsStatus,
                        int battery, int bearing, String extra, String audios, String images, String comment,
                        String videos, String zoneStatus) {
        super(callback);
        this.time = time;
        this.subsystem = subsystem;
        this.packetId = packetId;
        this.account = account;
        this.code = code;
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.gpsStatus = gpsStatus;
        this.battery = battery;
        this.bearing = bearing;
        this.extra = extra;
        this.audios = audios;
        this.images = images;
        this.comment = comment;
        this.videos = videos;
        this.zoneStatus = zoneStatus;
    }

    public String toLogString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    @Override
    protected RequestBody buildBody() {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), toLogString());
    }

    @Override
    public List<String> getSmsMessages() {
        return Collections.singletonList(code + "," + deviceId + "," + latitude + "," + longitude + ","
                + accuracy + "," + gpsStatus + "," + battery + "," + packetId);
    }

    @Override
    public void logResult(boolean delivered) {
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
        new AlarmLogger().insertFullLog(String.valueOf(subsystem), stamp.substring(0, 8), stamp.substring(8, 14),
                (delivered ? "ALARM SENT: " : "ALARM NOT SENT: ") + subsystem, String.valueOf(code),
                String.valueOf(packetId), toLogString());
    }

    @Override
    public String getId() {
        return String.valueOf(packetId);
    }

    @Override
    public String getDescription() {
        return subsystem + " " + code + " packet " + packetId + " at " + latitude + "," + longitude + " (" + gpsStatus + ")";
    }

    public int getPacketId() {
        return packetId;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }
}

/*
 * A mutable holder for one group member shown on the map, filled through its setters plus
 * parseConfig(). Only groupEnabled comes from parsing: parseConfig() reads it out of the row's
 * "Config" JSON text. Every other field is set directly by the caller.
 */
package com.renvatro.android.smartpanicsNG.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of the user's group on the environment map (a row of rest/search/smartpaniccuenta): photo
 * file, device, phone, name, last event, position and whether the member has the group enabled
 * (read from the row's "Config" text).
 */
public class GroupMember {
    private String imgName;
    private String imei;
    private String tel;
    private String user;
    private String lastEvent;
    /**
     * Starts at 0 and changes only through parseConfig().
     */
    private int groupEnabled;
    /**
     * Both coordinates are 0.0 until their setters run.
     */
    private double latitud;
    private double longitud;

    /** Reads groupEnabled from the row's "Config" JSON text; a malformed text leaves it unchanged. */
    public void parseConfig(String config) {
        try {
            // The current value is the fallback, so a Config without "groupEnabled" keeps the
            // earlier value instead of resetting it to 0. For example, a value of 1 stays 1 after
            // parsing "{}".
            groupEnabled = new JSONObject(config).optInt("groupEnabled", groupEnabled);
        } catch (JSONException e) {
            // A malformed text is only logged; groupEnabled keeps its value.
            e.printStackTrace();
        }
    }

    public String getImgName() { return imgName; }
    public void setImgName(String imgName) { this.imgName = imgName; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getLastEvent() { return lastEvent; }
    public void setLastEvent(String lastEvent) { this.lastEvent = lastEvent; }
    public int getGroupEnabled() { return groupEnabled; }
    public double getLatitud() { return latitud; }
    public void setLatitud(double latitud) { this.latitud = latitud; }
    public double getLongitud() { return longitud; }
    public void setLongitud(double longitud) { this.longitud = longitud; }
}

/*
 * Holds one followed group member as read from a search row. Its string fields start as empty text
 * and its integer settings start at 0 until they are filled. The four settings can then be
 * overridden by parseConfig, which reads them from the Config JSON text. parseConfig only sees
 * Config once the row is filled, so it must be called after deserialization for those values to
 * apply.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A followed member of the group (a row of rest/search/spcuentaseguimiento): who it is, its last
 * position and the per-user settings, which come either as columns or inside a "Config" JSON text.
 */
public class CuentaSeguimiento {
    private String imei = "";
    private String cuentaId = "";
    private String nombre = "";
    private String id = "";
    private String pushToken = "";
    private String usuiId = "";
    private String usuiIdCuenta = "";
    private String telefono = "";
    /**
     * isMapMe compares this with 1, so any other value, including the default 0, reads as false.
     */
    private int isMapMe;
    private String latitud = "";
    private String longitud = "";
    private Date fechaHora;
    private Long rumbo;
    private int groupEnabled;
    private int habilitarMultimedia;
    private int envioAudioAuto;
    private int envioVideoAuto;
    /**
     * Raw JSON text with per-user settings; when it is null or empty, parseConfig returns at once
     * and the column values stand.
     */
    private String Config;

    /** Reads the settings kept in the row's "Config" text, when the row has one. */
    public void parseConfig() {
        if (Config == null || Config.isEmpty()) return;
        try {
            JSONObject config = new JSONObject(Config);
            // Each optInt falls back to the field's current value, so a key that is missing or not
            // numeric keeps the column's value; e.g. {"envioAudioAuto":1} changes only
            // envioAudioAuto.
            groupEnabled = config.optInt("groupEnabled", groupEnabled);
            habilitarMultimedia = config.optInt("habilitarMultimedia", habilitarMultimedia);
            envioAudioAuto = config.optInt("envioAudioAuto", envioAudioAuto);
            envioVideoAuto = config.optInt("envioVideoAuto", envioVideoAuto);
        } catch (JSONException e) {
            // a malformed config keeps the column values
        }
    }

    public String getImei() { return imei; }
    public String getCuentaId() { return cuentaId; }
    public String getNombre() { return nombre; }
    public String getId() { return id; }
    public String getPushToken() { return pushToken; }
    public String getUsuiId() { return usuiId; }
    public String getUsuiIdCuenta() { return usuiIdCuenta; }
    public String getTelefono() { return telefono; }
    /** True for this device's own row. */
    public boolean isMapMe() { return isMapMe == 1; }
    public String getLatitud() { return latitud; }
    public String getLongitud() { return longitud; }
    public Date getFechaHora() { return fechaHora; }
    public Long getRumbo() { return rumbo; }
    public int getGroupEnabled() { return groupEnabled; }
    public int getHabilitarMultimedia() { return habilitarMultimedia; }
    public int getEnvioAudioAuto() { return envioAudioAuto; }
    public int getEnvioVideoAuto() { return envioVideoAuto; }
}

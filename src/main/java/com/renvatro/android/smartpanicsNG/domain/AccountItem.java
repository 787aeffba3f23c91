/*
 * Holds one SmartPanic user row from the server: its identity strings, its device IMEI, and the
 * flags and numbers kept in the row's nested "Config" JSON text. parseJson() fills every field
 * from a row. getJsonLinkImageWithUser() builds the request body that links a photo to the user.
 * writeToParcel() and the Parcel constructor let the object be passed between Android components,
 * which requires both sides to use the same field order. Every string field starts as "" and every
 * int as 0, so a new object can be read safely before parsing.
 */
package com.renvatro.android.smartpanicsNG.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SmartPanic user of an account (a row of rest/search/smartpaniccuenta): who it is, its device
 * IMEI, and the per-user settings the server keeps in its "Config" JSON text.
 */
public class AccountItem implements Parcelable {
    /**
     * Stays "{}" until parseJson() accepts a row; after that it holds the raw row text.
     */
    private String json = "{}";
    private String id = "";
    private String cuentaId = "";
    private String nombre = "";
    private String telefono = "";
    private String imei = "";
    private String pushToken = "";
    private String usuiId = "";
    private String usuiIdCuenta = "";
    private String usuIdKey = "";
    private String usucNombre = "";
    private String usuiCodigo = "";
    private String usucImagen = "";
    /**
     * The int fields below come from the "Config" text, and each stays 0 when its key is missing
     * or the text cannot be read.
     */
    private int groupEnabled;
    private int groupMax;
    private int trackingEnabled;
    private int trackingDistance;
    private int trackingTime;
    private int habilitarMultimedia;
    private int envioAudioAuto;
    private int envioVideoAuto;
    private int btnHomePanico;
    private int btnHomeAsistencia;
    private int btnHomeFuego;
    private int btnHomeEnCamino;

    public AccountItem() {
    }

    /** Reads a server row; false when the row has no Id. */
    public boolean parseJson(JSONObject row) {
        // A row without "Id" is rejected before any field changes, so the object keeps its earlier
        // values and the caller can skip the row.
        if (!row.has("Id")) return false;
        // The whole row is kept as text so getJson() can hand back exactly what the server sent.
        json = row.toString();
        // optString gives "" for a missing key, so absent columns become empty strings, never
        // null.
        id = row.optString("Id");
        cuentaId = row.optString("CuentaId");
        nombre = row.optString("Nombre");
        telefono = row.optString("Telefono");
        imei = row.optString("Imei");
        pushToken = row.optString("PushToken");
        usuiId = row.optString("usu_iid");
        usuiIdCuenta = row.optString("usu_iidcuenta");
        usuIdKey = row.optString("usu_idKey");
        usucNombre = row.optString("usu_cnombre");
        usuiCodigo = row.optString("usu_icodigo");
        usucImagen = row.optString("usu_cimagen");
        JSONObject config;
        try {
            // "Config" is JSON stored as a string inside the row, so it has to be parsed a second
            // time. A missing value becomes "{}".
            config = new JSONObject(row.optString("Config", "{}"));
        } catch (JSONException e) {
            // Unreadable Config text is treated as an empty object, so every setting below reads
            // as 0 and parsing still succeeds.
            config = new JSONObject();
        }
        // optInt returns 0 for a missing key and turns numeric strings into numbers, so both "1"
        // and 1 give 1.
        groupEnabled = config.optInt("groupEnabled");
        groupMax = config.optInt("groupMax");
        trackingEnabled = config.optInt("trackingEnabled");
        trackingDistance = config.optInt("trackingDistance");
        trackingTime = config.optInt("trackingTime");
        habilitarMultimedia = config.optInt("habilitarMultimedia");
        envioAudioAuto = config.optInt("envioAudioAuto");
        envioVideoAuto = config.optInt("envioVideoAuto");
        btnHomePanico = config.optInt("btnHomePanico");
        btnHomeAsistencia = config.optInt("btnHomeAsistencia");
        btnHomeFuego = config.optInt("btnHomeFuego");
        btnHomeEnCamino = config.optInt("btnHomeEnCamino");
        return true;
    }

    /** The row as the server sent it. */
    public String getJson() {
        return json;
    }

    /** The body that links the uploaded photo (usu_cimagen) to this user. */
    public String getJsonLinkImageWithUser() {
        // The body carries only the key and the image name. Call setUsucImagen() first with the
        // uploaded file's name, or the current value, possibly "", is sent.
        JSONObject body = new JSONObject();
        try {
            body.put("usu_idKey", usuIdKey);
            body.put("usu_cimagen", usucImagen);
        } catch (JSONException e) {
            // With string values, put fails only for a null key, so the checked exception is
            // rethrown unchecked instead of being added to the method's signature.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCuentaId() { return cuentaId; }
    public void setCuentaId(String cuentaId) { this.cuentaId = cuentaId; }
    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getTelefono() { return telefono; }
    public void setTelefono(String telefono) { this.telefono = telefono; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getPushToken() { return pushToken; }
    public void setPushToken(String pushToken) { this.pushToken = pushToken; }
    public String getUsuiId() { return usuiId; }
    public void setUsuiId(String usuiId) { this.usuiId = usuiId; }
    public String getUsuiIdCuenta() { return usuiIdCuenta; }
    public void setUsuiIdCuenta(String usuiIdCuenta) { this.usuiIdCuenta = usuiIdCuenta; }
    public String getUsuIdKey() { return usuIdKey; }
    public String getUsucNombre() { return usucNombre; }
    public void setUsucNombre(String usucNombre) { this.usucNombre = usucNombre; }
    public String getUsuiCodigo() { return usuiCodigo; }
    public void setUsucImagen(String usucImagen) { this.usucImagen = usucImagen; }
    /**
     * Returns the same field as getUsucNombre().
     */
    public String getAwccUser() { return usucNombre; }
    public int getGroupEnabled() { return groupEnabled; }
    public void setGroupEnabled(int groupEnabled) { this.groupEnabled = groupEnabled; }
    public int getGroupMax() { return groupMax; }
    public int getTrackingEnabled() { return trackingEnabled; }
    public int getTrackingDistance() { return trackingDistance; }
    public int getTrackingTime() { return trackingTime; }
    public int getHabilitarMultimedia() { return habilitarMultimedia; }
    public void setHabilitarMultimedia(int value) { this.habilitarMultimedia = value; }
    public int getEnvioAudioAuto() { return envioAudioAuto; }
    public void setEnvioAudioAuto(int value) { this.envioAudioAuto = value; }
    public int getEnvioVideoAuto() { return envioVideoAuto; }
    public void setEnvioVideoAuto(int value) { this.envioVideoAuto = value; }
    public int getBtnHomePanico() { return btnHomePanico; }
    public int getBtnHomeAsistencia() { return btnHomeAsistencia; }
    public int getBtnHomeFuego() { return btnHomeFuego; }
    public int getBtnHomeEnCamino() { return btnHomeEnCamino; }

    /**
     * Reads back what writeToParcel() wrote: one array of 13 strings, then one array of 12 ints.
     * The indexes must match that order exactly, or each value lands in the wrong field.
     */
    protected AccountItem(Parcel in) {
        String[] s = in.createStringArray();
        int[] n = in.createIntArray();
        json = s[0]; id = s[1]; cuentaId = s[2]; nombre = s[3]; telefono = s[4]; imei = s[5]; pushToken = s[6];
        usuiId = s[7]; usuiIdCuenta = s[8]; usuIdKey = s[9]; usucNombre = s[10]; usuiCodigo = s[11]; usucImagen = s[12];
        groupEnabled = n[0]; groupMax = n[1]; trackingEnabled = n[2]; trackingDistance = n[3]; trackingTime = n[4];
        habilitarMultimedia = n[5]; envioAudioAuto = n[6]; envioVideoAuto = n[7]; btnHomePanico = n[8];
        btnHomeAsistencia = n[9]; btnHomeFuego = n[10]; btnHomeEnCamino = n[11];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array sets the string indexes the Parcel constructor reads. Adding a
        // field means changing both places at the same position.
        dest.writeStringArray(new String[]{json, id, cuentaId, nombre, telefono, imei, pushToken,
                usuiId, usuiIdCuenta, usuIdKey, usucNombre, usuiCodigo, usucImagen});
        // Same rule for the ints: groupEnabled is index 0 and btnHomeEnCamino is index 11.
        dest.writeIntArray(new int[]{groupEnabled, groupMax, trackingEnabled, trackingDistance, trackingTime,
                habilitarMultimedia, envioAudioAuto, envioVideoAuto, btnHomePanico, btnHomeAsistencia, btnHomeFuego, btnHomeEnCamino});
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only strings and ints, with no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name when it rebuilds an AccountItem from a Parcel.
     */
    public static final Creator<AccountItem> CREATOR = new Creator<AccountItem>() {
        @Override
        public AccountItem createFromParcel(Parcel in) {
            return new AccountItem(in);
        }

        @Override
        public AccountItem[] newArray(int size) {
            return new AccountItem[size];
        }
    };
}

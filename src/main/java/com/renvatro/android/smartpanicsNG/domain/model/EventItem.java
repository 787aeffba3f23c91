package com.renvatro.android.smartpanicsNG.domain.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An event of the ReporteHistorico search (or a day header the list inserts before a day's first event).
 */
public class EventItem {
    @SerializedName("rec_tfechahora")
    private Date fechaHora;
    @SerializedName("cod_ncolor")
    private int backgroundColor;
    @SerializedName("cod_cdescripcion")
    private String descripcion;
    @SerializedName("cue_cnombre")
    private String cnombre;
    @SerializedName("usu_cnombre")
    private String usuarioNombre;
    @SerializedName("zon_cdescripcion")
    private String zona;
    @SerializedName("rec_czona")
    private String zonaAlt;
    private transient boolean header;

    public EventItem(long millis, boolean header) {
        this.fechaHora = new Date(millis);
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    /** The event's day, e.g. "20240105". */
    public String getDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(fechaHora);
    }

    public Date getFechaHora() {
        return fechaHora;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /** The account's name when the event has one, else the user's. */
    public String getCnombreOrUsuarioNombre() {
        return cnombre != null && !cnombre.isEmpty() ? cnombre : usuarioNombre;
    }

    public String getZona() {
        return zona;
    }

    public String getZonaAlt() {
        return zonaAlt;
    }
}

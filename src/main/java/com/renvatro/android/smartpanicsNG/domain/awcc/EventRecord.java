package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * An event near the user (a row of rest/search/getEventosMiEntorno): where and when it happened,
 * its alarm, and the "me sirve" state the environment screen keeps for it (like record id, liked
 * flag, like count) plus its distance to the user.
 */
public class EventRecord {
    @SerializedName("rec_iid")
    private String recIid;
    @SerializedName(value = "cue_iid", alternate = {"rec_iidcuenta"})
    private String cueIId;
    @SerializedName("rec_tfechahora")
    private String recFechaHora;
    @SerializedName("rec_alarma")
    private String recAlarma;
    @SerializedName("cod_cdescripcion")
    private String codDescripcion;
    @SerializedName("rec_cobservaciones")
    private String recObservaciones = "";
    @SerializedName("gps_rLatitud")
    private String gpsLatitud;
    @SerializedName("gps_rLongitud")
    private String gpsLongitud;
    /** "0" while the user has no like record for the event. */
    private String idLike = "0";
    private boolean statusLike;
    private String countLike = "0";
    private transient Double distance;

    public String getRecIid() { return recIid; }
    public String getCueIId() { return cueIId; }
    public String getRecFechaHora() { return recFechaHora; }
    public String getRecAlarma() { return recAlarma; }
    public String getCodDescripcion() { return codDescripcion; }
    public String getRecObservaciones() { return recObservaciones; }
    public String getGpsLatitud() { return gpsLatitud; }
    public String getGpsLongitud() { return gpsLongitud; }
    public String getIdLike() { return idLike; }
    public void setIdLike(String idLike) { this.idLike = idLike; }
    public boolean isStatusLike() { return statusLike; }
    public void setStatusLike(boolean statusLike) { this.statusLike = statusLike; }
    public String getCountLike() { return countLike; }
    public void setCountLike(String countLike) { this.countLike = countLike; }
    /** Kilometres to the selected member. */
    public Double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
}

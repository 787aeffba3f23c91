/*
 * Holds one event as Gson fills it from JSON, keyed by the server's column names, plus like state
 * and distance that live only in memory. The date stays as the server's text: getFechaHora parses
 * it on demand, and getDay builds on that. The Parcelable form carries only the ids, user name and
 * GPS fields, so a record passed through a Parcel loses its date, alarm, zone, observations and
 * like state. Header rows reuse the class with only a date and the header flag set.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An event of the history report (a row of rest/search/ReporteHistorico, or of getEventosMiEntorno
 * for the events near the user): where and when it happened, its alarm, account, user and zone.
 * The environment screen keeps the "me sirve" state on it (like record id, liked flag, like count)
 * and its distance to the user; an account's event list inserts day headers made with
 * EventRecord(millis, true).
 */
public class EventRecord implements Parcelable {
    @SerializedName("rec_iid")
    private String recIid;
    /**
     * Rows with cue_iid and rows with rec_iidcuenta both fill this one field, so either reply
     * gives the account id.
     */
    @SerializedName(value = "cue_iid", alternate = {"rec_iidcuenta"})
    private String cueIId;
    @SerializedName("rec_iusuario")
    private String recIusuario;
    @SerializedName("usu_cnombre")
    private String usuarioCnombre;
    @SerializedName("cue_cnombre")
    private String cnombre;
    /** As the server writes it: ISO 8601 UTC or "MM/dd/yyyy hh:mm:ss a". */
    @SerializedName("rec_tfechahora")
    private String recFechaHora;
    @SerializedName("rec_alarma")
    private String recAlarma;
    @SerializedName("cod_cdescripcion")
    private String codDescripcion;
    @SerializedName("cod_ncolor")
    private int backgroundColor;
    @SerializedName("zon_cdescripcion")
    private String zona;
    @SerializedName("rec_czona")
    private String zonaAlt;
    /**
     * Starts as empty text, so a row without this key never yields null here.
     */
    @SerializedName("rec_cobservaciones")
    private String recObservaciones = "";
    @SerializedName("gps_rLatitud")
    private String gpsLatitud;
    @SerializedName("gps_rLongitud")
    private String gpsLongitud;
    @SerializedName("gps_rRadio")
    private String radius;
    /** "0" while the user has no like record for the event. */
    private String idLike = "0";
    private boolean statusLike;
    private String countLike = "0";
    /**
     * transient, so Gson neither reads nor writes it; it is null until setDistance is called.
     */
    private transient Double distance;
    /**
     * transient, so rows read from JSON are never headers; only the header constructor sets it.
     */
    private transient boolean header;

    /**
     * Gson can call this no-argument constructor, so the initializers of idLike, countLike and
     * recObservaciones still run.
     */
    EventRecord() {
    }

    /** A day header of an event list, dated at millis. */
    public EventRecord(long millis, boolean header) {
        // The date is written in the ISO form so that getFechaHora and getDay read it back like a
        // server date. For example, millis 0 gives "1970-01-01T00:00:00Z".
        this.recFechaHora = iso().format(new Date(millis));
        this.header = header;
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them. Every other field
     * takes its initializer or default, so idLike and countLike return to "0".
     */
    protected EventRecord(Parcel in) {
        recIid = in.readString();
        cueIId = in.readString();
        recIusuario = in.readString();
        usuarioCnombre = in.readString();
        gpsLatitud = in.readString();
        gpsLongitud = in.readString();
        radius = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recIid);
        dest.writeString(cueIId);
        dest.writeString(recIusuario);
        dest.writeString(usuarioCnombre);
        dest.writeString(gpsLatitud);
        dest.writeString(gpsLongitud);
        dest.writeString(radius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventRecord> CREATOR = new Creator<EventRecord>() {
        @Override
        public EventRecord createFromParcel(Parcel in) {
            return new EventRecord(in);
        }

        @Override
        public EventRecord[] newArray(int size) {
            return new EventRecord[size];
        }
    };

    /**
     * Builds a new format on each call because SimpleDateFormat instances are not safe to share
     * between threads. X reads a trailing Z or a numeric offset; text with fractional seconds
     * fails both forms and gives null.
     */
    private static SimpleDateFormat iso() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public boolean isHeader() { return header; }
    public String getRecIid() { return recIid; }
    public String getCueIId() { return cueIId; }
    public String getRecIusuario() { return recIusuario; }
    public String getUsuarioCnombre() { return usuarioCnombre; }
    public String getRecFechaHora() { return recFechaHora; }

    /** rec_tfechahora as a date; null when it is neither of the server's forms. */
    public Date getFechaHora() {
        if (recFechaHora == null) return null;
        try {
            // parse(String) only needs a matching prefix, so any text after the zone is ignored.
            return iso().parse(recFechaHora);
        } catch (ParseException e) {
            try {
                // This form has no zone, so it is read in the device's default time zone. For
                // example, "01/05/2024 03:15:00 PM" means 15:15 local time.
                return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(recFechaHora);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /** The event's day, e.g. "20240105". */
    public String getDay() {
        Date fechaHora = getFechaHora();
        // The day is formatted in the device's default zone. For example, "2024-01-05T02:00:00Z"
        // on a UTC-3 device gives "20240104". An unreadable date gives an empty day.
        return fechaHora == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(fechaHora);
    }

    public String getRecAlarma() { return recAlarma; }
    public String getCodDescripcion() { return codDescripcion; }
    public int getBackgroundColor() { return backgroundColor; }

    /** The account's name when the event has one, else the user's. */
    public String getCnombreOrUsuarioNombre() {
        // An empty account name counts as missing; the user's name that replaces it may itself be
        // null.
        return cnombre != null && !cnombre.isEmpty() ? cnombre : usuarioCnombre;
    }

    public String getZona() { return zona; }
    public String getZonaAlt() { return zonaAlt; }
    public String getRecObservaciones() { return recObservaciones; }
    public String getGpsLatitud() { return gpsLatitud; }
    public String getGpsLongitud() { return gpsLongitud; }
    /** The fix's radius in metres, as text; empty when unknown. */
    public String getRadius() { return radius; }
    public String getIdLike() { return idLike; }
    public void setIdLike(String idLike) { this.idLike = idLike; }
    public boolean isStatusLike() { return statusLike; }
    public void setStatusLike(boolean statusLike) { this.statusLike = statusLike; }
    public String getCountLike() { return countLike; }
    public void setCountLike(String countLike) { this.countLike = countLike; }
    /** Kilometres to the selected member. */
    public Double getDistance() { return distance; }
    /**
     * Takes a primitive, so once set the distance is never null; before the first call getDistance
     * returns null.
     */
    public void setDistance(double distance) { this.distance = distance; }
}

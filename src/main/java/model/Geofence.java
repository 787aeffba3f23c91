/*
 * A mutable holder filled from one JSON row by parseJson, with getters exposing the row.
 * ultimoRecibido is the only field set from outside, and it survives re-parsing because parseJson
 * never touches it.
 */
package model;

import org.json.JSONObject;

/**
 * A geofence of the user's device as the server lists it (rest/smarttrackgeofense rows: id, nombre, tipo
 * "I" enter / "E" exit / "X" both, latitud, longitud, radio in metres, enabled), plus the last transition
 * the app sent for it ("I", "E" or "" before any).
 */
public class Geofence {
    private String id;
    private String nombre;
    private String geoType;
    private double latitud;
    private double longitud;
    private float radio;
    private int enabled;
    /**
     * Starts empty, so a new geofence has no last transition until setUltimoRecibido is called.
     */
    private String ultimoRecibido = "";

    /** Reads a server row; false when it has no id or no usable centre. */
    public boolean parseJson(JSONObject json) {
        id = json.optString("id", "");
        nombre = json.optString("nombre", "");
        geoType = json.optString("tipo", "X");
        // optDouble without a fallback yields NaN when the key is missing or not numeric, and the
        // return check rejects that.
        latitud = json.optDouble("latitud");
        longitud = json.optDouble("longitud");
        // A missing radius defaults to 100. Likewise, a missing tipo becomes "X" and a missing
        // enabled becomes 1.
        radio = (float) json.optDouble("radio", 100);
        enabled = json.optInt("enabled", 1);
        // Fields are assigned even when false is returned, so a rejected row still overwrites this
        // object.
        return !id.isEmpty() && !Double.isNaN(latitud) && !Double.isNaN(longitud);
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getGeoType() {
        return geoType;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public float getRadio() {
        return radio;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getUltimoRecibido() {
        return ultimoRecibido;
    }

    public void setUltimoRecibido(String ultimoRecibido) {
        this.ultimoRecibido = ultimoRecibido;
    }
}

/*
 * Holds one position row. parseJson() copies the latitude, longitude and name out of a JSON row
 * and keeps them as strings.
 */
package com.renvatro.android.smartpanicsNG.domain;

import org.json.JSONObject;

/** A position row (rest/search/p_posicionesSP): where, and the name it belongs to. */
public class PositionItem {
    private String latitud = "";
    private String longitud = "";
    private String nombre = "";

    public void parseJson(JSONObject row) {
        // optString gives "" for missing keys, and the coordinates stay text. Callers must parse
        // them into numbers and handle "".
        latitud = row.optString("latitud");
        longitud = row.optString("longitud");
        nombre = row.optString("nombre");
    }

    public String getLatitud() { return latitud; }
    public String getLongitud() { return longitud; }
    public String getNombre() { return nombre; }
}

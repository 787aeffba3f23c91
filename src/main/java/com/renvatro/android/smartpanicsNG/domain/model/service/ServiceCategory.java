/*
 * Reads one service-category row from a JSON object. An adapter that renders items by toString
 * shows its description.
 */
package com.renvatro.android.smartpanicsNG.domain.model.service;

import org.json.JSONObject;

/** A technical-service category (a t_tiposervicio row); shown in the form's spinner by its description. */
public class ServiceCategory {
    private String id;
    private String tip_idKey;
    private String tip_cdescripcion;

    /** Reads a row; false when it lacks its key or description. */
    public boolean parseJson(JSONObject json) {
        // Only the presence of these two keys is checked; id is optional, and optString gives
        // empty text when it is missing.
        if (!json.has("tip_idKey") || !json.has("tip_cdescripcion")) {
            return false;
        }
        id = json.optString("id");
        tip_idKey = json.optString("tip_idKey");
        tip_cdescripcion = json.optString("tip_cdescripcion");
        return true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTip_idKey() {
        return tip_idKey;
    }

    public String getTip_cdescripcion() {
        return tip_cdescripcion;
    }

    public void setTip_cdescripcion(String tip_cdescripcion) {
        this.tip_cdescripcion = tip_cdescripcion;
    }

    /**
     * Null when parseJson failed or was never called, unless setTip_cdescripcion supplied a
     * description.
     */
    @Override
    public String toString() {
        return tip_cdescripcion;
    }
}

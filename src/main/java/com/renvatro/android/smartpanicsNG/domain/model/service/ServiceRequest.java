/*
 * Reads the id of the newly created service request from one reply row; getId stays null when
 * parseJson returned false or was never called.
 */
package com.renvatro.android.smartpanicsNG.domain.model.service;

import org.json.JSONObject;

/** The technical-service request the server created (a sertecCreaDesdeSp reply row). */
public class ServiceRequest {
    private String id;

    /** Reads a row; false when it has no id. */
    public boolean parseJson(JSONObject json) {
        if (!json.has("id")) {
            return false;
        }
        id = json.optString("id");
        return true;
    }

    public String getId() {
        return id;
    }
}

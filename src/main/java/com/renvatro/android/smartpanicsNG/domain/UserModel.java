/*
 * Reads one JSON row into the member's group-message flag, push token and device type. parseJson
 * must run before the getters; until then they return 0 and null.
 */
package com.renvatro.android.smartpanicsNG.domain;

import org.json.JSONObject;

/** A group member row of /rest/search/smartpaniccuenta: whether it takes group messages (its "Config" JSON text), its push token and device type. */
public class UserModel {
    private int groupEnabled;
    private String pushToken;
    private String tipo;

    /** Reads a row; false when it cannot be read. */
    public boolean parseJson(JSONObject json) {
        try {
            // Config holds JSON as text, so it is parsed a second time. A missing Config reads as
            // "{}" and gives 0, while Config text that is not JSON throws, so parseJson returns
            // false.
            groupEnabled = new JSONObject(json.optString("Config", "{}")).optInt("groupEnabled");
            pushToken = json.optString("PushToken", null);
            tipo = json.optString("Tipo");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getTipo() {
        return tipo;
    }
}

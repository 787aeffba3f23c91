/*
 * Reads one contact's name from a JSON row; toString returns that name so adapters that render by
 * toString show it, and it is null until parseJson succeeds.
 */
package com.renvatro.android.smartpanicsNG.domain.model.service;

import org.json.JSONObject;

/** A contact of the account (a Telefono row); offered in the form's contact field by its name. */
public class TelephoneContact {
    private String tel_cnombre;

    /** Reads a row; false when it has no name. */
    public boolean parseJson(JSONObject json) {
        if (!json.has("tel_cnombre")) {
            return false;
        }
        tel_cnombre = json.optString("tel_cnombre");
        return true;
    }

    public String getTel_cnombre() {
        return tel_cnombre;
    }

    @Override
    public String toString() {
        return tel_cnombre;
    }
}

/*
 * Carries one parameter's text value, which Gson fills from the par_cvalor field of a row.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import com.google.gson.annotations.SerializedName;

/** One parameter row: its text value. */
public class ConfigItem {
    @SerializedName("par_cvalor")
    private String valor;

    public String getValor() {
        return valor;
    }
}

/*
 * Gson maps one parameter row: par_ccodigo fills codigo and par_ivalor fills iValor, which stays a
 * string, so any numeric use needs parsing by the caller.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import com.google.gson.annotations.SerializedName;

/** One row of rest/search/t_parametros: its code and its numeric value (as text). */
public class ParameterRow {
    @SerializedName("par_ccodigo")
    private String codigo;
    @SerializedName("par_ivalor")
    private String iValor;

    public String getCodigo() {
        return codigo;
    }

    public String getIValor() {
        return iValor;
    }
}

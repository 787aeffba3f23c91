/*
 * Holds one outbound call: destination, date, dialled phone and operator. There are no setters, so
 * values come from filling the fields, and absent ones stay null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/**
 * A row of the p_recepcion search: an outbound call of the monitoring centre for the account.
 */
public class CallRecord {
    private String destino;
    private Date fecha;
    private String telefono;
    private String operador;

    public String getDestino() {
        return destino;
    }

    public Date getFecha() {
        return fecha;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getOperador() {
        return operador;
    }
}

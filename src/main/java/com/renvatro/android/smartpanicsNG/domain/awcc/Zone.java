/*
 * Holds one alarm zone's list, description and code as text. There are no setters, so values come
 * from filling the fields directly.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * An alarm zone of an account (Rest/Zona).
 */
public class Zone {
    private String lista;
    private String descripcion;
    private String codigo;

    public String getLista() {
        return lista;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCodigo() {
        return codigo;
    }
}

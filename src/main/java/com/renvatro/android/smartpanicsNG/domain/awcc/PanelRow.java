/*
 * Holds one panel model's code and description as text, read only through getters.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * A row of t_paneles (panel model code and name).
 */
public class PanelRow {
    private String codigo;
    private String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}

/*
 * Holds one service order: id, state, description, and the dates it was opened and finished. There
 * are no setters, so fields are filled directly, and fechaFinalizacion is null when absent.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/**
 * A technical-service order (search/ServTec).
 */
public class ServiceItem {
    private String id;
    private String estado;
    private String descripcion;
    private Date fechaAlta;
    private Date fechaFinalizacion;

    public String getId() {
        return id;
    }

    public String getEstado() {
        return estado;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Date getFechaAlta() {
        return fechaAlta;
    }

    public Date getFechaFinalizacion() {
        return fechaFinalizacion;
    }
}

/*
 * Holds one event row: its code, description, date, display colour, and the folder and file that
 * locate its image. There are no setters, so the fields are filled directly; missing values read
 * as null, or 0 for the colour.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/**
 * A row of the AWCC_ImagenesDeEventos search: an event of the account that has an image (folder carpeta, file archivo).
 */
public class AwccEvent {
    private String codigo;
    private String descripcion;
    private Date fecha;
    private int backgroundColor;
    private String carpeta;
    private String archivo;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Date getFecha() {
        return fecha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getCarpeta() {
        return carpeta;
    }

    public String getArchivo() {
        return archivo;
    }
}

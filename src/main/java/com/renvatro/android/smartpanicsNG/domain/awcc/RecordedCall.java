/*
 * Holds one recorded call: duration as text, date, alarm, description, display colour, and its
 * audio as both archivoURL and archivo. There are no setters, so fields are filled directly; a
 * missing colour reads 0 and other missing fields read null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/**
 * A row of the p_grabacion_audio search: a recorded call of the account.
 */
public class RecordedCall {
    private String duracion;
    private Date fecha;
    private String alarma;
    private String descripcion;
    private int backgroundColor;
    private String archivoURL;
    private String archivo;

    public String getDuracion() {
        return duracion;
    }

    public Date getFecha() {
        return fecha;
    }

    public String getAlarma() {
        return alarma;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getArchivoURL() {
        return archivoURL;
    }

    public String getArchivo() {
        return archivo;
    }
}

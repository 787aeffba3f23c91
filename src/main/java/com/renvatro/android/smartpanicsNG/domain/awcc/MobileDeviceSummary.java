/*
 * Holds the fields a vehicle pin shows. Movil extends it, and calculateState reads the last alarm
 * date and the speed text from here. There are no setters, so values come from filling the fields
 * directly.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/** What a vehicle pin shows: name, heading, speed and the dates of its last alarm and GPS fix. */
public class MobileDeviceSummary {
    private String nombre;
    private String rumbo;
    private String velocidad;
    private Date fechaHoraUltimaAlarma;
    private Date fechaHoraGPS;

    public String getNombre() {
        return nombre;
    }

    public String getRumbo() {
        return rumbo;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public Date getFechaHoraUltimaAlarma() {
        return fechaHoraUltimaAlarma;
    }

    public Date getFechaHoraGPS() {
        return fechaHoraGPS;
    }
}

/*
 * Holds a configured pin's heading and speed as text, and each of its two dates twice: as raw text
 * and as a Date. No code links the two forms, so either one may be null while the other is set.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/** What a configured pin shows: heading, speed and the dates of its last alarm and GPS fix. */
public class MarkerConfig {
    private String rumbo;
    private String velocidad;
    private String fechaHoraUltimaAlarma;
    private Date dateFechaHoraUltimaAlarma;
    private String fechaHoraGPS;
    private Date dateFechaHoraGPS;

    public String getRumbo() {
        return rumbo;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public String getFechaHoraUltimaAlarma() {
        return fechaHoraUltimaAlarma;
    }

    public Date getDateFechaHoraUltimaAlarma() {
        return dateFechaHoraUltimaAlarma;
    }

    public String getFechaHoraGPS() {
        return fechaHoraGPS;
    }

    public Date getDateFechaHoraGPS() {
        return dateFechaHoraGPS;
    }
}

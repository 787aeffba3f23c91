/*
 * Holds one range of the alternative schedule as opening and closing day and hour, with the hours
 * kept as text. Schedule copies these four values, so both classes must keep the same fields.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * An entry of an account's alternative schedule (Rest/Cuenta/{id}/HorarioAlternativo).
 */
public class AlternativeSchedule {
    private int diaApertura;
    private int diaCierre;
    private String horaApertura;
    private String horaCierre;

    public int getDiaApertura() {
        return diaApertura;
    }

    public int getDiaCierre() {
        return diaCierre;
    }

    public String getHoraApertura() {
        return horaApertura;
    }

    public String getHoraCierre() {
        return horaCierre;
    }
}

/*
 * Holds one opening range of the weekly schedule, with the same four fields as
 * AlternativeSchedule.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * An opening range of an account's weekly schedule (Rest/Cuenta/{id}/Horario): from day and hour to day and hour.
 */
public class Schedule {
    private int diaApertura;
    private int diaCierre;
    private String horaApertura;
    private String horaCierre;

    /**
     * Copies all four values so an alternative entry can be used wherever a Schedule is expected.
     * A null alternative throws NullPointerException, and the hour strings are shared references.
     */
    public Schedule(AlternativeSchedule alternative) {
        diaApertura = alternative.getDiaApertura();
        diaCierre = alternative.getDiaCierre();
        horaApertura = alternative.getHoraApertura();
        horaCierre = alternative.getHoraCierre();
    }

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

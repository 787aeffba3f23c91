/*
 * Holds one t_medicos row. The sign of tipo tells doctors from insurers, and codigo is the value
 * that MedicalInfo's doctor and obraSocial hold.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * A row of t_medicos: type 0 is a doctor, a positive type an insurer.
 */
public class DoctorEntry {
    private int tipo;
    private String codigo;
    private String nombre;

    public int getTipo() {
        return tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }
}

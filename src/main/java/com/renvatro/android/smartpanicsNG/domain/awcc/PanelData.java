/*
 * Holds one panel row as eight text fields, including two numbered empresa fields and two numbered
 * sim fields. There are no setters, so values come from filling the fields directly, and absent
 * ones stay null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * The alarm panel of an account (Rest/panel).
 */
public class PanelData {
    private String codigo;
    private String grps;
    private String celular;
    private String ubicacion;
    private String empresa1;
    private String empresa2;
    private String sim1;
    private String sim2;

    public String getCodigo() {
        return codigo;
    }

    public String getGrps() {
        return grps;
    }

    public String getCelular() {
        return celular;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public String getEmpresa1() {
        return empresa1;
    }

    public String getEmpresa2() {
        return empresa2;
    }

    public String getSim1() {
        return sim1;
    }

    public String getSim2() {
        return sim2;
    }
}

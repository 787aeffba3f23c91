/*
 * Builds the body of a queued remote command. Callers fill the cmd_ fields through setters, and
 * Gson writes them under the server's column names. The reply is read back into the same class, so
 * getId returns the id the server assigned. The boxed receiver and command stay null when unset,
 * and Gson's default settings leave nulls out of the JSON. cmdIdCuenta is a primitive, so it is
 * always written, as 0 if never set.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.SerializedName;

/**
 * A remote command queued for a panel (POST rest/p_comandos_ip/); the server answers it with its id.
 */
public class CommandRequest {

    /**
     * No setter exists, so a request built here carries a null id until a reply is read into this
     * class.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("cmd_idreceptor")
    private Integer cmdIdReceptor;
    @SerializedName("cmd_icomando")
    private Integer cmdIComando;
    @SerializedName("cmd_cvalores")
    private String cmdCValores;
    @SerializedName("cmd_cobservaciones")
    private String cmdCObservaciones;
    @SerializedName("cmd_idcuenta")
    private int cmdIdCuenta;
    @SerializedName("cmd_iescustom")
    private String cmdIEsCustom;
    @SerializedName("cmd_alarmagenerar")
    private String cmdAlarmaGenerar;

    public String getId() {
        return id;
    }

    public void setCmdIdReceptor(Integer cmdIdReceptor) {
        this.cmdIdReceptor = cmdIdReceptor;
    }

    public void setCmdIComando(Integer cmdIComando) {
        this.cmdIComando = cmdIComando;
    }

    public void setCmdCValores(String cmdCValores) {
        this.cmdCValores = cmdCValores;
    }

    public void setCmdCObservaciones(String cmdCObservaciones) {
        this.cmdCObservaciones = cmdCObservaciones;
    }

    public void setCmdIdCuenta(int cmdIdCuenta) {
        this.cmdIdCuenta = cmdIdCuenta;
    }

    public void setCmdIEsCustom(String cmdIEsCustom) {
        this.cmdIEsCustom = cmdIEsCustom;
    }

    public void setCmdAlarmaGenerar(String cmdAlarmaGenerar) {
        this.cmdAlarmaGenerar = cmdAlarmaGenerar;
    }
}

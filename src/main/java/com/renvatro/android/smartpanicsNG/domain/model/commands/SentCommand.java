/*
 * Holds one sent remote command for display: its time, observations text, state code and sender
 * name, all kept as strings. Only cmd_cobservaciones has an explicit JSON name; the other three
 * are read under their field names.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.SerializedName;

/**
 * A remote command sent to an account's panel (a p_comandos_ip row): when ("date time"), what, its
 * state ("1" pending .. "6" expired) and who sent it.
 */
public class SentCommand {
    private String fechaHora;
    @SerializedName("cmd_cobservaciones")
    private String cmdCObservaciones;
    private String cmdNEstado;
    private String username;

    public String getFechaHora() {
        return fechaHora;
    }

    public String getCmdCObservaciones() {
        return cmdCObservaciones;
    }

    public String getCmdNEstado() {
        return cmdNEstado;
    }

    public String getUsername() {
        return username;
    }
}

/*
 * Holds the date, user and comment of one observation as plain text with getters and setters.
 * Nothing checks or parses the values, so the date stays in whatever form it was given.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

/**
 * One "[date] [user] comment" entry of an event's observations.
 */
public class Observation {
    private String fecha;
    private String usuario;
    private String comentario;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}

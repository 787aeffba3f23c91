/*
 * Holds one programmed message: body, destination, state and date. It reports type 1, so code that
 * holds a Notification2 can tell it apart from EmailNotification's type 0.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/**
 * A row of the SmartMailProgramCuenta search.
 */
public class SmsNotification extends Notification2 {
    private String cuerpo;
    private String destino;
    private String estado;
    private Date fecha;

    @Override
    public int getNotificationType() {
        return 1;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public String getDestino() {
        return destino;
    }

    public String getEstado() {
        return estado;
    }

    public Date getFecha() {
        return fecha;
    }
}

/*
 * Holds one queued e-mail: subject, destination, state and date. It reports type 0, so code that
 * holds a Notification2 can tell it apart from SmsNotification.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.util.Date;

/**
 * A row of the smsqueue search.
 */
public class EmailNotification extends Notification2 {
    private String asunto;
    private String destino;
    private String estado;
    private Date fecha;

    @Override
    public int getNotificationType() {
        return 0;
    }

    public String getAsunto() {
        return asunto;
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

/*
 * Extends the pin summary with ids, position, tracker and parking data and a map state. getState
 * only means something after calculateState, because state is a stored result that stays 0
 * (MOVING) until then. calculateState combines the inherited alarm date and speed with the fix
 * date parsed from rawFechaHora.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A vehicle of rest/search/vehicle, with its last position and its map state. */
public class Movil extends MobileDeviceSummary {
    /** States, as indexes of the "My vehicles" state filter. */
    public static final int MOVING = 0;
    public static final int STOPPED = 1;
    public static final int OLD = 2;
    public static final int ALARM = 3;

    private String id;
    private String movilId;
    private String cuentaId;
    private String latitud;
    private String longitud;
    private String accuracy;
    private String tipnTipo;
    private String rawFechaHora;
    private boolean parkingLot;
    private int state;
    /** The tracker's IMEI: its positions and geofences are kept under it. */
    private String imei;

    public String getId() {
        return id;
    }

    public String getMovilId() {
        return movilId;
    }

    public String getCuentaId() {
        return cuentaId;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getImei() {
        return imei;
    }

    public String getTipnTipo() {
        return tipnTipo;
    }

    /** The last fix, sent as text ("MM/dd/yyyy hh:mm:ss a"); null when missing or unreadable. */
    public Date getRawFechaHora() {
        try {
            // Builds a new format on each call and reads the time in the device's default zone. A
            // null text throws inside the try, so it also gives null.
            return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(rawFechaHora);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getParkingLot() {
        return parkingLot;
    }

    public void setParkingLot(boolean parkingLot) {
        this.parkingLot = parkingLot;
    }

    public int getState() {
        return state;
    }

    /**
     * An alarm younger than alarmTime minutes gives ALARM; a fix older than gpsTime minutes
     * gives OLD; else MOVING with a speed above 0 and STOPPED without.
     */
    public void calculateState(int gpsTime, int alarmTime) {
        // One clock reading serves both age checks, so they measure against the same moment.
        long now = System.currentTimeMillis();
        Date alarm = getFechaHoraUltimaAlarma();
        Date fix = getRawFechaHora();
        int speed;
        try {
            // Speed arrives as text. Null, blank or non-integer text such as "12.5" counts as 0,
            // which means not moving.
            speed = Integer.parseInt(getVelocidad().trim());
        } catch (Exception e) {
            speed = 0;
        }
        // The alarm is checked first, so it wins over an old fix. Integer division floors to whole
        // minutes: an alarm 5 min 59 s old with alarmTime 5 gives 5 <= 5, so ALARM. A future alarm
        // date gives a negative age and also counts.
        if (alarm != null && (now - alarm.getTime()) / 60000 <= alarmTime) {
            state = ALARM;
        } else if (fix == null || (now - fix.getTime()) / 60000 > gpsTime) {
            state = OLD;
        } else {
            // Reached only with a fresh fix and no recent alarm; a speed of 0 gives STOPPED.
            state = speed > 0 ? MOVING : STOPPED;
        }
    }
}

// Stand-in for the time value of the first Flic button library (no registry serves it): a point in
// time in milliseconds, with the day it falls on for the per-day Bluetooth log.
package app.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class Timestamp {
    private final long millis;

    public Timestamp() {
        this(System.currentTimeMillis());
    }

    public Timestamp(long millis) {
        this.millis = millis;
    }

    public static Timestamp now() {
        return new Timestamp();
    }

    public long getTimeMillis() {
        return millis;
    }

    public boolean isAfter(Timestamp other) {
        return millis > other.millis;
    }

    public Timestamp minus(int hours) {
        return new Timestamp(millis - hours * 3600000L);
    }

    public Session getSession() {
        return new Session(field(Calendar.YEAR) * 1000 + field(Calendar.DAY_OF_YEAR));
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public int getMonth() {
        return field(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return field(Calendar.DAY_OF_MONTH);
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private int field(int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }

    public static final class Session {
        private final int id;

        Session(int id) {
            this.id = id;
        }

        public int sessionId() {
            return id;
        }
    }
}

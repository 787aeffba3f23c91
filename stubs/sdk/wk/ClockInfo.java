// Stand-in for the time value of the first Flic button library under the name its Bluetooth log
// uses (no registry serves it): the time of the call, with the day it falls on for the per-day log.
package wk;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.Timestamp;

public final class ClockInfo extends Timestamp {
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
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(getTimeMillis()));
    }

    private int field(int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMillis());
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

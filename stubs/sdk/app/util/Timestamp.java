// Stand-in for the time value of the first Flic button library (no registry serves it): a point in
// time in milliseconds.
package app.util;

public class Timestamp {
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
}

/*
 * Returns epoch seconds, truncated, so 1999 ms becomes 1.
 */
package util.clock;

public class TimeUtil {

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

}

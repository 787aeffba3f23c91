/*
 * Static helpers for query strings: a time-based cache buster, a plain splitter, a lenient int
 * parser and day arithmetic.
 */
package util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The common query parameters the app appends to its REST and handler URLs.
 */
public final class UrlParams {

    private UrlParams() {
    }

    /**
     * The cache-buster suffix; "first" means it starts the query ("?"), else it follows one ("&").
     */
    public static String build(boolean first) {
        // The value changes every millisecond, e.g. "&_dc=" followed by the current epoch millis,
        // so caches see a new URL each time.
        return (first ? "?" : "&") + "_dc=" + System.currentTimeMillis();
    }

    /** The shared query parameter's value (the cache-buster) for an API that names the parameter itself (_dc). */
    public static String getQueryParams() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Splits a "key=value&key=value" path (a leading "?" or path part is skipped) into a map.
     */
    public static HashMap<String, String> parse(String path) {
        HashMap<String, String> params = new HashMap<>();
        if (path == null) {
            return params;
        }
        // Only the text after the first "?" is used; without one, the whole string is treated as
        // the query. Values are not URL-decoded.
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : path;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // "=x" and "flag" (no '=') are skipped, "a=b=c" maps a to "b=c", and a repeated key
            // keeps its last value.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** An int read from text, or the default when the text is null or not a number. */
    public static int parseInt(String value, int defaultValue) {
        try {
            // A null value throws NullPointerException, which is caught along with format errors.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative days go back; months and years roll over as Calendar adds.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }
}

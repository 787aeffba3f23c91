/*
 * Parses the polygon anew on every call. One pass over its edges then runs an even-odd ray-casting
 * test for containment and tracks the shortest distance from the fix to any edge. Distances use a
 * flat local projection: longitude differences are scaled by the cosine of the fix latitude, and
 * degrees become metres through METRES_PER_DEGREE.
 */
package location;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Zone status of a position against the coverage polygon of the login config (geocercaCoords: its
 * numbers taken in pairs as latitude, longitude): "V" when the fix is inside the polygon or within its
 * accuracy of the border, "I" when outside.
 */
public final class GeofenceUtils {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");
    private static final double METRES_PER_DEGREE = 111320;

    private GeofenceUtils() {
    }

    public static String getZoneStatus(Double latitude, Double longitude, Float accuracy) {
        List<double[]> polygon = new ArrayList<>();
        // Every number in the string is taken in order, whatever separates them, and a lone number
        // left at the end is dropped. With no pairs the loop below never runs, nearest stays at
        // MAX_VALUE and the result is "I".
        Matcher m = NUMBER.matcher(String.valueOf(RenvaTroApplication.getLoginResponse().getConfig().getGeocercaCoords()));
        while (m.find()) {
            String lat = m.group();
            if (m.find()) {
                polygon.add(new double[]{Double.parseDouble(lat), Double.parseDouble(m.group())});
            }
        }
        boolean inside = false;
        double nearest = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(latitude));
        // j trails i by one and starts at the last vertex, so the closing edge from the last
        // vertex back to the first is included.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            // An edge counts only when its ends lie on opposite sides of the fix latitude, which
            // forces b[0] != a[0], so the division never divides by zero. The crossing longitude
            // is interpolated, and the state flips when the fix longitude is below it.
            if ((a[0] > latitude) != (b[0] > latitude)
                    && longitude < (b[1] - a[1]) * (latitude - a[0]) / (b[0] - a[0]) + a[1]) {
                inside = !inside;
            }
            // The fix is measured from vertex a as origin. For example, a 0.001° latitude offset
            // comes to about 111 m.
            nearest = Math.min(nearest, distanceToSegment((longitude - a[1]) * scale, latitude - a[0],
                    (b[1] - a[1]) * scale, b[0] - a[0]) * METRES_PER_DEGREE);
        }
        // A fix outside the polygon still counts as inside when its accuracy reaches the border. A
        // fix 40 m from the border with accuracy 50 gives "V".
        return inside || nearest <= accuracy ? "V" : "I";
    }

    /** Distance from point (px, py) to the segment from the origin to (dx, dy). */
    private static double distanceToSegment(double px, double py, double dx, double dy) {
        double len = dx * dx + dy * dy;
        // t is the point's projection onto the segment, clamped to [0,1] so the nearest point
        // stays between the ends. A zero-length segment uses t = 0, its endpoint.
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len));
        return Math.hypot(px - t * dx, py - t * dy);
    }
}

/*
 * Uses the system resources' density, so 8 dp at density 2.0 gives 16 px, rounded to the nearest
 * pixel.
 */
package utils;

import android.content.res.Resources;

/** dp to pixel conversion with the screen's density. */
public class DimensionUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

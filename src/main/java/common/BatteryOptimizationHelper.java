package common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Battery limits the system puts on the app: background restriction and battery optimisation.
 */
public final class BatteryOptimizationHelper {

    private BatteryOptimizationHelper() {
    }

    /** True when the user has restricted the app's background work (Android 9 and up). */
    public static boolean isBatteryOptimized(Context context) {
        if (Build.VERSION.SDK_INT < 28) return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.isBackgroundRestricted();
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the system prompt that exempts this app from battery optimisation. */
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}

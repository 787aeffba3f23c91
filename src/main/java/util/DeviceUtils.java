/*
 * Static device helpers that read fresh values on each call: the install-wide id from the app
 * preferences, the charge from the sticky battery broadcast, package and build info, and time
 * stamps in the device's time zone.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/** This device as the server knows it (its id, battery) and the time stamps the app writes. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The id this device is registered under (sent as IMEI): 15 digits made once per install and
     * kept in the application's preferences.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE);
        // Missing on first use; after that the stored id is reused.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            Random random = new Random();
            // Starts with "35" and appends random digits until there are 15 characters, so 13
            // digits are random.
            StringBuilder sb = new StringBuilder("35");
            while (sb.length() < 15) sb.append(random.nextInt(10));
            id = sb.toString();
            // apply() writes asynchronously; the id is returned from memory at once.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Refreshes what this class knows of the device. Each value here is read when asked for (the
     * id from the preferences, the battery from the system), so nothing is kept that needs it.
     */
    public static void update() {
    }

    /** Battery charge in percent (0 when unknown). */
    public static float getBatteryLevel(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return 0f;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras are -1 and give 0; with level 45 and scale 50 the result is 90.0.
        return level < 0 || scale <= 0 ? 0f : level * 100f / scale;
    }

    /** What the app registers a button with: its package and installed version name. */
    public static String getDeviceSignature(Context context) {
        try {
            // Falls back to the bare package name if the package can't be found.
            return context.getPackageName() + ":" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }

    /** The device for a support log: maker, model, Android version and SDK level. */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /** Now as "yyyyMMddHHmmss" (date in characters 0-8, time in 8-14). */
    public static String now() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; local time with US
        // digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A new id for a button-library session. */
    public static String generateSessionId() {
        // A random UUID, 36 characters including dashes.
        return UUID.randomUUID().toString();
    }
}

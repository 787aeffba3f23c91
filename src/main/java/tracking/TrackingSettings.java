/*
 * Reads tracking values from the current login response's config on every call, falling back to
 * off or zero when there is no login, and keeps the hide-mode flag in the app preferences under
 * "tracking_hide_mode".
 */
package tracking;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.config2.Config;
import app.config2.LoginResponse;

/**
 * The position tracking the login's configuration sets up (state, distance, time) and the user's
 * hide mode.
 */
public final class TrackingSettings {

    private TrackingSettings() {
    }

    private static Config config() {
        LoginResponse login = RenvaTroApplication.getLoginResponse();
        // Null when there is no login response, which every getter below has to handle.
        return login == null ? null : login.getConfig();
    }

    /** 0 tracking not available, 1 available but off, 2 on. */
    public static int getTrackingState() {
        Config config = config();
        try {
            // A null config or value, or text that isn't a number, throws here and is read as 0;
            // spaces are trimmed, so " 2" counts as on. Numbers outside 0-2 are returned as
            // parsed.
            return Integer.parseInt(config.getTrackingEnabled().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isTrackingEnabled() {
        return getTrackingState() == 2;
    }

    /** Metres moved between two positions sent. */
    public static int getTrackingDistance() {
        Config config = config();
        // No login gives 0 instead of failing.
        return config == null ? 0 : config.getTrackingDistance();
    }

    /** Minutes between two positions sent. */
    public static int getTrackingTime() {
        Config config = config();
        return config == null ? 0 : config.getTrackingTime();
    }

    /** While on, the positions are sent without the tracking notice on screen. */
    public static void setHideMode(boolean hideMode) {
        RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("tracking_hide_mode", hideMode).apply();
    }

    public static boolean getHideMode() {
        return RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE)
                .getBoolean("tracking_hide_mode", false);
    }
}

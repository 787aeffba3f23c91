/*
 * Keeps start-up progress in static fields that last as long as the process, so they are back at
 * their defaults after the app restarts. The getters that are not flags work out their values from
 * the application's session, server config and login response at the moment they are called.
 */
package state;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.config2.LoginResponse;

/**
 * What the app has loaded since it started: the start-up steps done (security modules, mails,
 * geofences) and the values they brought.
 */
public class AppState {
    private static boolean modulesLoaded;
    private static boolean mailsLoaded;
    private static boolean geofencesLoaded;
    private static String configValue;

    /** True once the security modules have been loaded. */
    public static boolean isConfigLoaded() {
        return modulesLoaded;
    }

    public static void setModulesLoaded(boolean loaded) {
        modulesLoaded = loaded;
    }

    public static void setMailsLoaded(boolean loaded) {
        mailsLoaded = loaded;
    }

    public static void setGeofencesLoaded(boolean loaded) {
        geofencesLoaded = loaded;
    }

    private static long usersSyncedAt;

    /** Records when the account's SmartPanic users were last asked from the server. */
    public static void markSynced() {
        // Stored as milliseconds since the epoch, from the system clock.
        usersSyncedAt = System.currentTimeMillis();
    }

    /** The parameter value the geofence step loaded. */
    public static void setConfigValue(String value) {
        configValue = value;
    }

    /** The app type this app logs in with (the login body's appType, always 1). */
    public static int getAppType() {
        return 1;
    }

    /** The token the logged-in server gave this device (the hybrid requests' Authorization); "" before a login. */
    public static String getServerHost() {
        return RenvaTroApplication.getSession().getToken();
    }

    /** The server as "host:port/" without the scheme (callers cut it at the first "/"). */
    public static String baseUrl() {
        // String.valueOf turns a null host into the text "null" instead of throwing.
        String host = String.valueOf(RenvaTroApplication.getServerConfig().getHost());
        return host.substring(host.indexOf("://") < 0 ? 0 : host.indexOf("://") + 3) + ":" + RenvaTroApplication.getServerConfig().getPort() + "/";
    }

    /** The phone's key (tel_idKey) in the login reply; "" before a login. */
    public static String getTelIdKey() {
        LoginResponse response = RenvaTroApplication.getLoginResponse();
        // Also gives "" when the reply has no SmartPanic part.
        if (response == null || response.getSmartPanic() == null) return "";
        return response.getSmartPanic().getTelIdKey();
    }
}

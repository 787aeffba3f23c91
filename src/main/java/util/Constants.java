/*
 * Compile-time strings and numbers read from many places; changing one changes every request or
 * intent that uses it.
 */
package util;

/**
 * Fixed values shared across the app: the start action of the button services and the names of
 * the alarms a button can raise (the names the home screen's quick actions take).
 */
public final class Constants {
    public static final String ACTION_START = "com.smartpanics.android.safealert.action.START_SERVICE";
    public static final String BTN_NAME_SOS = "SOS";
    public static final String BTN_NAME_FIRE = "FIRE";
    public static final String BTN_NAME_ASSISTANCE = "ASSISTANCE";
    /** The scheme put before a server address typed without one. */
    public static final String defaultProtocol = "http";
    /**
     * A bare scheme name without "://", like defaultProtocol.
     */
    public static final String HTTPS = "https";
    /** Interval (ms) of the location updates a screen follows the position with. */
    public static final long DEFAULT = 3000;
    /** The dealer's geofence parameter (t_parametros GEOCERCAS) the settings step loads. */
    public static final String SETTINGS_PATH = "/rest/search/t_parametros?filter=%5B%7B%22property%22%3A%22par_ccodigo%22%2C%22value%22%3A%22GEOCERCAS%22%7D%5D";
    /**
     * Another t_parametros search; its filter stays percent-encoded so it can be appended to the
     * server URL unchanged.
     */
    public static final String parameterPath = "/rest/search/t_parametros?filter=%5B%7B%22property%22%3A%22par_ccodigo%22%2C%22value%22%3A%22DISTANCIAESTOYAQUI%22%7D%5D";

    private Constants() {
    }
}

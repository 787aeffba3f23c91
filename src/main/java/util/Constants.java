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

    private Constants() {
    }
}

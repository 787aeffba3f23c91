/*
 * Mutable static fields, set at run time and shared by every reader, plus a single path lookup.
 */
package util;

/**
 * Storage-wide values the app reads as statics.
 */
public final class StorageHelper {

    /**
     * The admin token sent as Authorization on admin requests and when no session token exists.
     * Its value is not in the sources; it comes from the provider's setup.
     */
    public static String defaultHost = "";

    /**
     * The directory, ending in "/", that holds the downloaded alarm icons ("name.png").
     */
    public static String iconsPath = "";

    /** Whether turning on the SMS backup first warns that alarms will also go out as SMS. */
    public static boolean enabled = true;

    /** The app's external files folder; downloaded pictures go under "/Gallery/SmartPanics/". */
    public static String storagePath() {
        // String.valueOf turns a null folder, as when external storage is unavailable, into the
        // text "null".
        return String.valueOf(com.renvatro.android.smartpanicsNG.application.RenvaTroApplication.getInstance().getExternalFilesDir(null));
    }

    private StorageHelper() {
    }
}

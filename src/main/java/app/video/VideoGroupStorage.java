/*
 * Keeps one process-wide PreferenceStore named "VIDEOGROUPS". getInstance(Context) creates it
 * lazily from the application context, so it holds no Activity. The no-argument getInstance throws
 * IllegalArgumentException until that first call has been made.
 */
package app.video;

import android.content.Context;

import app.prefs.PreferenceStore;

public class VideoGroupStorage extends PreferenceStore {

    private static VideoGroupStorage instance;

    public VideoGroupStorage(Context context, String name) {
        super(context, name);
    }

    public static PreferenceStore getInstance() {
        if (instance != null)
            return instance;
        else
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new VideoGroupStorage(context.getApplicationContext(), "VIDEOGROUPS");
        return instance;
    }
}

package app.video;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.prefs.PreferenceStore;

public class VideoGroupStorage extends PreferenceStore {

    private static VideoGroupStorage instance;

    public VideoGroupStorage(Context context, String name) {
        super(context, name);
    }

    /**
     * Returns the instance built by getInstance(Context), building it on the application context
     * when nothing has built it yet.
     */
    public static PreferenceStore getInstance() {
        if (instance != null)
            return instance;
        else
            return getInstance(RenvaTroApplication.getInstance());
    }

    /**
     * The application context is kept so the singleton does not hold an activity.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null)
            instance = new VideoGroupStorage(context.getApplicationContext(), "VIDEOGROUPS");
        return instance;
    }
}

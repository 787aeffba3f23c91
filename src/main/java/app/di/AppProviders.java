/*
 * Factory methods that the static provider classes in this package call: one returns the shared
 * Crashlytics instance, one builds a new foreground/background listener, and one builds a
 * connectivity checker for a given Context.
 */
package app.di;

import android.content.Context;

/**
 * Provides application-wide dependencies.
 */
public final class AppProviders {
    public com.google.firebase.crashlytics.FirebaseCrashlytics provideCrashlytics() {
        com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        return crashlytics;
    }

    public com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener provideForegroundListener() {
        return new com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener();
    }

    public location.ConnectivityChecker createConnectivityChecker(Context context) {
        return new location.ConnectivityChecker(context);
    }
}

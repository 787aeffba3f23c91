/*
 * Registers one ForegroundBackgroundListener with the process lifecycle; the null check makes
 * repeated initialize calls add the observer only once per process.
 */
package com.renvatro.android.smartpanicsNG.application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;

/**
 * Start-up work the main screen runs once per process: watching whether the app is in front
 * (each return to the front retries the geofence permission).
 */
public final class ApplicationHelper {
    private static ForegroundBackgroundListener foregroundListener;

    private ApplicationHelper() {
    }

    public static void initialize() {
        // addObserver on the process lifecycle must be called on the main thread, so initialize
        // must be too.
        if (foregroundListener == null) {
            foregroundListener = new ForegroundBackgroundListener();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundListener);
        }
    }
}

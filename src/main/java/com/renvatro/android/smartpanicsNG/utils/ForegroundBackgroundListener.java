/*
 * Tracks whether its observed lifecycle owner is started, exposing that through isInForeground,
 * and on each start asks the application to retry its geofence permission step. Only onStart and
 * onStop change state; the other callbacks just forward to the interface defaults.
 */
package com.renvatro.android.smartpanicsNG.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public final class ForegroundBackgroundListener implements DefaultLifecycleObserver {
    /**
     * Starts true, so the listener reports foreground before it receives any callback.
     */
    private boolean inForeground = true;
    public boolean isInForeground() {
        return inForeground;
    }

    private void notifyForeground() {
        RenvaTroApplication.retryGeofencePermission();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        this.inForeground = true;
        notifyForeground();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // Only onStop clears the flag; a pause alone leaves it true.
        DefaultLifecycleObserver.super.onStop(owner);
        this.inForeground = false;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }
}

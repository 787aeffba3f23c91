/*
 * state returns PackageManager's grant code and treats versions before Android 13 (API 33) as
 * granted. POST_NOTIFICATIONS is a runtime permission only from that version on.
 * requestNotificationPermission uses state to decide whether to ask.
 */
package helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.alert.ui.ResultCallback;

/**
 * The notification permission (Android 13 and up): its state and its request.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * 0 when notifications may be posted, any other value when the permission must be asked for.
     */
    public static int state(Context context) {
        if (Build.VERSION.SDK_INT < 33) return PackageManager.PERMISSION_GRANTED;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Asks for the permission when it is missing; the callback, when given, hears whether it was.
     */
    public static void requestNotificationPermission(Activity activity, ResultCallback callback) {
        boolean missing = state(activity) != PackageManager.PERMISSION_GRANTED;
        if (missing) {
            // The request is asynchronous; the user's answer reaches the activity's
            // onRequestPermissionsResult under request code 1988.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1988);
        }
        // This reports whether a request was started, not the user's answer. True means the
        // permission was missing and the outcome is still pending; false means it was already
        // granted.
        if (callback != null) callback.onResult(missing);
    }
}

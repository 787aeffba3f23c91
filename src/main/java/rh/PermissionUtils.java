/*
 * Checks the fine-location permission and, when it is missing, starts the system request in the
 * same call.
 */
package rh;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks by request code: 2 is the location permission a Bluetooth scan needs. When
 * it is missing it is asked for, and the answer comes back with the same code.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Activity activity, int code) {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true;
        // The answer arrives later in the activity's onRequestPermissionsResult with this code.
        // The false returned now means only that the permission is not yet granted.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        return false;
    }
}

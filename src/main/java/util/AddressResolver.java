/*
 * Each call starts a new thread that asks the Geocoder for a single result and posts the first
 * address line back through a Handler on the main looper.
 */
package util;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import app.util.AddressCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.List;
import java.util.Locale;

/**
 * Street address of a position (latitude, longitude as text) from the device's geocoder, looked up off the
 * main thread; the callback gets it on the main thread, or "N/A" when there is none.
 */
public final class AddressResolver {
    private AddressResolver() {
    }

    public static void resolve(String latitude, String longitude, AddressCallback callback) {
        // Bound to the main looper, so resolve can be called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = "N/A";
            try {
                // Unparseable coordinates or a failing lookup throw and leave "N/A" in place.
                List<Address> found = new Geocoder(RenvaTroApplication.getInstance(), Locale.getDefault())
                        .getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
                // A max line index of -1 means the address has no lines.
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception ignored) {
            }
            // A final copy, because the posted lambda can only capture an effectively final
            // variable.
            String result = address;
            main.post(() -> callback.onAddressReceived(result));
        }).start();
    }
}

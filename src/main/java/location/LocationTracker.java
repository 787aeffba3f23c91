/*
 * Wraps one platform listener that forwards fixes to a caller's LocationListener. start registers
 * it on each enabled provider with the given interval, zero minimum distance and the main looper.
 * stop unregisters it from all providers at once. With singleFix the wrapper unregisters before
 * forwarding, so the first fix from either provider ends tracking.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Follows the device position for a screen: while started, every fix from the enabled GPS/network
 * providers (at most every intervalMs) goes to the listener; with singleFix it stops after the first.
 */
public class LocationTracker {
    /**
     * Narrow callback for callers: only fixes are passed on, and status and provider changes are
     * dropped.
     */
    public interface LocationListener {
        void onLocationChanged(Location location);
    }

    private final LocationManager manager;
    private final LocationListener listener;
    private final long intervalMs;
    private final boolean singleFix;
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Because it stops before forwarding, a listener that calls start again from its
            // callback stays registered.
            if (singleFix) {
                stop();
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationTracker(Context context, LocationListener listener, long intervalMs, boolean singleFix) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        this.intervalMs = intervalMs;
        this.singleFix = singleFix;
    }

    /** True when a location provider is switched on. */
    public boolean isReady() {
        // Checks only whether a provider is enabled, not whether permission is granted.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        // A missing permission is swallowed, so start returns normally and no fixes come.
        try {
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(name)) {
                    manager.requestLocationUpdates(name, intervalMs, 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException ignored) {
        }
    }

    public void stop() {
        // Removes the single listener from every provider it was registered on.
        manager.removeUpdates(updates);
    }
}

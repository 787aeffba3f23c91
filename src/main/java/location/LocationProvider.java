/*
 * Each request builds its own instance. It registers itself for single updates and schedules a
 * timeout on a Handler bound to the chosen looper. Whichever comes first, a live fix or the
 * timeout, goes through finish, which sets done, unregisters and cancels the pending timeout, so
 * the listener is answered at most once. The timeout falls back to the last known GPS position,
 * then the network one, and only reports "OFF" when neither exists.
 */
package location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Gets one current position for a listener: a single update from the enabled GPS/network providers; if
 * none arrives within TIMEOUT_MS the last known position is reported, or zeros with method "OFF", so the
 * caller always gets an answer.
 */
public class LocationProvider implements LocationListener {
    static final long TIMEOUT_MS = 15000;

    private final LocationListener2 listener;
    private final LocationManager manager;
    private final Handler handler;
    /**
     * Set by the first finish call. Every later fix or timeout sees it and is dropped.
     */
    private boolean done;

    private LocationProvider(LocationListener2 listener, Looper looper) {
        this.listener = listener;
        this.manager = (LocationManager) RenvaTroApplication.getInstance().getSystemService(android.content.Context.LOCATION_SERVICE);
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Asks for one position for listener; its answer comes on looper (the main thread when null). */
    public static LocationProvider requestLocation(LocationListener2 listener, Looper looper) {
        LocationProvider provider = new LocationProvider(listener, looper);
        provider.start();
        return provider;
    }

    @SuppressWarnings("MissingPermission")
    private void start() {
        // A missing permission or an unknown provider is swallowed, which leaves the timeout as
        // the only way an answer arrives.
        try {
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(name)) {
                    // Updates are delivered on the handler's looper, the same one the timeout runs
                    // on.
                    manager.requestSingleUpdate(name, this, handler.getLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        // Called once the requests are placed, whether or not any provider was enabled.
        listener.onLocationReady();
        // With no provider enabled, this timeout is what answers, 15 s later.
        handler.postDelayed(this::timeout, TIMEOUT_MS);
    }

    @SuppressWarnings("MissingPermission")
    private void timeout() {
        Location last = null;
        try {
            // The cached GPS position wins over the network one, even if it is older.
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        if (last != null) {
            // A cached fix is reported like a live one, so its provider decides whether the method
            // is GPS or NET.
            onLocationChanged(last);
        } else if (finish()) {
            listener.onLocationUpdate(this, 0.0, 0.0, 0, "OFF", 0, 0);
        }
    }

    private boolean finish() {
        if (done) {
            return false;
        }
        done = true;
        // Clearing the handler with null also removes the pending timeout, so after a live fix the
        // timeout never runs.
        manager.removeUpdates(this);
        handler.removeCallbacksAndMessages(null);
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (finish()) {
            // Any provider other than GPS, including a cached network fix, is labelled NET.
            String method = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "GPS" : "NET";
            listener.onLocationUpdate(this, location.getLongitude(), location.getLatitude(), location.getAccuracy(),
                    method, location.getBearing(), location.getSpeed());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

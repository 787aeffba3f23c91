package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import alarmlog.AlarmLogger;

import com.google.gson.GsonBuilder;

import messages.TrackerInfo;

/**
 * The tracking worker's location source: once started, every fix from the enabled providers (at most
 * every INTERVAL_MS) is written to the alarm log as a "TRACKER" row with its position.
 */
public class ConnectivityChecker {
    static final long INTERVAL_MS = 60000;

    private final LocationManager manager;
    private final LocationTracker.LocationListener onFix = location -> new AlarmLogger().insertLogWithJson("TRACKER",
            new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .toJson(new TrackerInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy())));

    public ConnectivityChecker(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates() {
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(name)) {
                manager.requestLocationUpdates(name, INTERVAL_MS, 0, (Location l) -> onFix.onLocationChanged(l), Looper.getMainLooper());
            }
        }
    }
}

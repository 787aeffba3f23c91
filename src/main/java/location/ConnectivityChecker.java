/*
 * Registers one shared platform listener on the GPS and network providers and turns each fix into
 * two outputs: a JSON log row and a queued server report. startLocationUpdates swaps out whatever
 * listener the static field holds, so at most one registration is live across all instances. Fixes
 * arrive on the main looper and go to onFix, which writes the log row through AlarmLogger and then
 * calls sendPosition. sendPosition builds the report from the fix, the session, the app settings
 * and device readings, and queues it behind the handler URL.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import alarmlog.AlarmLogger;

import com.google.gson.GsonBuilder;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.receiver.LocationProviderIntentReceiver;

import dh.AlarmMessage;
import dh.HandlerUrl;
import dh.MessageQueue;
import messages.TrackerInfo;
import util.DeviceUtils;
import util.UrlParams;

/**
 * The tracking worker's location source: once started, every fix from the enabled providers (at most
 * every INTERVAL_MS) is written to the alarm log as a "TRACKER" row with its position, and sent to the
 * server's alarm handler as a position report (the login config's tracking code), the way the alarms go.
 */
public class ConnectivityChecker {
    /**
     * Minimum time between updates, in ms. The distance threshold passed alongside it is 0, so
     * movement never holds an update back.
     */
    static final long INTERVAL_MS = 60000;
    /** The one listener asking for fixes: each start replaces the last one's, so a fix goes out once. */
    private static android.location.LocationListener listening;

    private final Context context;
    private final LocationManager manager;
    private final LocationTracker.LocationListener onFix = location -> {
        new AlarmLogger().insertLogWithJson("TRACKER",
                new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        .toJson(new TrackerInfo(location.getLatitude(), location.getLongitude(), location.getAccuracy())));
        sendPosition(location);
    };

    public ConnectivityChecker(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates() {
        synchronized (ConnectivityChecker.class) { // the tracking and the update workers may start at once
            // The field is static, so removing through this instance's manager also drops a
            // listener that another instance registered.
            if (listening != null) manager.removeUpdates(listening);
            // A fresh wrapper bound to this instance's onFix. The next start call removes it.
            listening = (Location l) -> onFix.onLocationChanged(l);
            // Disabled providers are skipped. With neither enabled nothing is registered, and no
            // rows or reports appear until a later start.
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(name)) {
                    manager.requestLocationUpdates(name, INTERVAL_MS, 0, listening, Looper.getMainLooper());
                }
            }
        }
    }

    private void sendPosition(Location location) {
        // Battery level and bearing are rounded to whole numbers, so a bearing of 182.6 becomes
        // 183. Coordinates and accuracy are sent as decimal strings, and the six trailing fields
        // are empty.
        AlarmMessage report = new AlarmMessage(new LocationProviderIntentReceiver.LocationSmsCallback(), System.currentTimeMillis(),
                "TRACKING", RenvaTroApplication.getInstance().nextPacketId(), Integer.parseInt(RenvaTroApplication.getSession().getAccountId()),
                RenvaTroApplication.getAppSettings().getTrackingCode(), DeviceUtils.getDeviceId(context),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getAccuracy()),
                location.getProvider(), Math.round(DeviceUtils.getBatteryLevel(context)), Math.round(location.getBearing()),
                "", "", "", "", "", "");
        MessageQueue queue = MessageQueue.getInstance();
        // The handler URL, with the UrlParams.build(true) query, is enqueued first. What that
        // enqueue returns is handed to the report's enqueue.
        queue.enqueue(report, queue.enqueue(new HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true))));
    }
}

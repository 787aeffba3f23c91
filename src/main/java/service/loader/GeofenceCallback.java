/*
 * Handles the response to the geofence download started by GeofenceSync. It parses the "rows"
 * array into Geofence objects, stores them in the application when they differ from the stored
 * list or a refresh is requested, and then pushes the stored list to a GeofenceNotifier. The
 * listener is read back from the owning GeofenceSync through its static getListener. A successful
 * request ends with step 3, and a failed request ends with onError.
 */
package service.loader;

import android.content.Context;
import android.os.Build;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import dealer.DealerUtils;

import kotlin.jvm.functions.Function1;

import geofence.GeofenceNotifier;

import http.ResponseListener;

import java.util.ArrayList;

import alarmlog.AlarmLogger;

import model.Geofence;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DeviceUtils;

public final class GeofenceCallback implements ResponseListener {
    final AlarmLogger alarmLogger;
    final GeofenceSync geofenceSync;

    /**
     * A parse error is logged and reported as an error: the stored geofences stay as they were.
     */
    @Override
    public void onResult(boolean success, String response) {
        ArrayList items = new ArrayList<>();
        if (success) {
            try {
                JSONArray jArray = (new JSONObject(response)).getJSONArray("rows");
                DeviceUtils.update();
                int i = 0;
                for(int length = jArray.length(); i < length; ++i) {
                    Geofence geo = new Geofence();
                    JSONObject jObject = jArray.getJSONObject(i);
                    // Only rows whose parseJson returns true are kept, so a row that fails to
                    // parse is skipped without failing the whole response.
                    if (geo.parseJson(jObject)) {
                        items.add(geo);
                    }
                }
            } catch (Exception e) {

                    alarmLogger.logEscaped("Geofence: Error - Getting remote geofences: "+ e.getMessage());

                e.printStackTrace();
                LoadListener listener = GeofenceSync.getListener(this.geofenceSync);
                if (listener != null) {
                    listener.onError();
                }
                return;
            }

            alarmLogger.logEscaped("Geofence: OK - Getting remote geofences:  "+ items.size());

            Context context = RenvaTroApplication.getInstance();
            GeofenceNotifier notifier = new GeofenceNotifier(context);
            GeofenceNotifier.Companion companion = GeofenceNotifier.Companion;
            ArrayList x = RenvaTroApplication.getInstance().getGeocercas();
            // Storing and notifying happen when hasChanges finds a difference or
            // DealerUtils.shouldRefresh is true. In both cases the notifier gets the list read
            // back from the application, not the local items.
            if (companion.hasChanges(x, items) || DealerUtils.shouldRefresh()) {
                RenvaTroApplication.getInstance().setGeocercas(items);
                ArrayList x1 = RenvaTroApplication.getInstance().getGeocercas();
                notifier.updateGeofences(x1);
            } else {
                alarmLogger.logEscaped("Geofence: Remote geofences are already storaged: "+ RenvaTroApplication.getInstance().getGeocercas().size());

                x = RenvaTroApplication.getInstance().getGeocercas();
                // When nothing changed, the stored list is re-sent only if it is non-empty, the
                // device runs API 24 or later (stream needs it), and at least one geofence is
                // enabled.
                if (x.size() > 0 && Build.VERSION.SDK_INT >= 24) {

                    if (x.stream().anyMatch((it) -> {
                        return GeofenceCallback.testPredicate(GeofenceEnabledPredicate.enabledOnly, it);
                    })) {
                        ArrayList x2 = RenvaTroApplication.getInstance().getGeocercas();
                        notifier.updateGeofences(x2);
                    }
                }
            }

            // Step 3 is reported after either branch, even when nothing was stored or
            // re-registered.
            LoadListener listener2 = GeofenceSync.getListener(this.geofenceSync);
            if (listener2 != null) {
                listener2.onStep(3);
            }
        } else {

            LoadListener listener = GeofenceSync.getListener(this.geofenceSync);
            if (listener != null) {
                listener.onError();
            }

            alarmLogger.logEscaped("Geofence: Error - Getting remote geofences");

        }

    }

    /**
     * Calls the Kotlin function and casts its result to Boolean, so a non-Boolean result would
     * throw ClassCastException.
     */
    private static final boolean testPredicate(Function1 predicate, Object p0) {
        return (Boolean)predicate.invoke(p0);
    }

    GeofenceCallback(AlarmLogger logger, GeofenceSync request) {
        this.alarmLogger = logger;
        this.geofenceSync = request;
    }
}

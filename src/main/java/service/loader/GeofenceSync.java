/*
 * Starts the HTTP download of this device's geofences and keeps the request so that cancel can
 * stop it. The response goes to a GeofenceCallback, which reads the listener through getListener.
 */
package service.loader;

import android.net.Uri;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import http.HttpGetRequest;

import alarmlog.AlarmLogger;

import xg.RequestMode;

import util.DeviceUtils;
import util.UrlParams;

public final class GeofenceSync {
    private HttpGetRequest request;
    private LoadListener listener;

    public static final LoadListener getListener(GeofenceSync sync) {
        return sync.listener;
    }

    public final void cancel() {
        HttpGetRequest current = this.request;
        if (current != null) {
            current.cancel();
        }
    }

    public final void start(LoadListener listener) {
        // Stored before the request is built so the callback can reach the listener.
        this.listener = listener;
        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String address = RenvaTroApplication.getServerConfig().getHost();
        String imei = DeviceUtils.getDeviceId(RenvaTroApplication.getInstance());
        String urlParams = UrlParams.build(false);
        RenvaTroApplication.getPreferences().load();
        AlarmLogger alarmLogger = new AlarmLogger();
        // Asks for at most 1000 rows filtered on the device Imei. The JSON filter is
        // percent-encoded by Uri.encode so its quotes and brackets survive in the query string,
        // and the common params are appended after it.
        String url = address
                + ":"
                + port
                + "/rest/smarttrackgeofense/?limit=1000&filter="
                + Uri.encode("[{\"property\":\"Imei\",\"value\":\"" + imei + "\"}]")
                + urlParams;
        this.request = new HttpGetRequest(url, new GeofenceCallback(alarmLogger, this), RequestMode.HYBRID);
        HttpGetRequest newRequest = this.request;
        newRequest.execute();
    }

}

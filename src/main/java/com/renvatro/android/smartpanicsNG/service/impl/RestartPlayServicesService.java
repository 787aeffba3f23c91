package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import geofence.GeofenceNotifier;
import notification.NotificationBuilder;

/**
 * Started when a location provider is back after all were off: registers the geofences with Play
 * services again, clears the "configure geofences" mark and stops.
 */
public class RestartPlayServicesService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1300, new NotificationBuilder(this).createBuilder(title, title).build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(1300, new NotificationBuilder(this).createBuilder(title, title).build());
        }
        new GeofenceNotifier(this).updateGeofences(RenvaTroApplication.getInstance().getGeocercas());
        getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putBoolean("CONFIGURE_GEOFENCE", false).apply();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.smartpanics.android.safealert.R;

import notification.NotificationBuilder;

/**
 * Service of the V.ALRT button. The V.ALRT connector is not at hand, so it only runs in the
 * foreground (callers start it with startForegroundService) and stops on the STOP_SERVICE action;
 * testActive is set while the button test screen waits for a V.ALRT press.
 */
public class ValrtService extends Service {
    public static boolean testActive;
    /** True while the service is up (BTAlarmReceiver reconnects the button only then). */
    public static boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(getClass().getSimpleName().hashCode() & 0xffff,
                new NotificationBuilder(this).createBuilder(getString(R.string.app_name), "").build());
        if (intent != null && "STOP_SERVICE".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

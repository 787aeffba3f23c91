package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the V.ALRT button. The V.ALRT connector is not at hand, so it only starts and stops;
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
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Adds two static flags to the base button service. running follows the service's lifetime from
 * onCreate to onDestroy. testActive is only read and set by other classes.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;

import com.renvatro.android.smartpanicsNG.features.btbutton.service.ButtonService;

/**
 * Service of the V.ALRT button. The V.ALRT connector is not at hand, so it only runs in the
 * foreground (callers start it with startForegroundService) and stops on the STOP_SERVICE action;
 * testActive is set while the button test screen waits for a V.ALRT press.
 */
public class ValrtService extends ButtonService {
    public static boolean testActive;
    /** True while the service is up (BTAlarmReceiver reconnects the button only then). */
    public static boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    protected void listen(Intent intent) {
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}

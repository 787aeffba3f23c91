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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

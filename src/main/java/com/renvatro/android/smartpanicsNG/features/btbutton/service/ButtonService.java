/*
 * Gives each button service the same start handling. Every start first promotes the service to the
 * foreground. It then either shuts down on STOP_SERVICE or hands the intent to listen, which runs
 * again on each start. With START_STICKY the system can restart a listening service with a null
 * intent, which also reaches listen.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.smartpanics.android.safealert.R;

import notification.NotificationBuilder;

/**
 * Base of the button services: runs in the foreground (callers start it with
 * startForegroundService), stops on the STOP_SERVICE action, and on any other start lets the
 * subclass listen to its buttons.
 */
public abstract class ButtonService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called even for STOP_SERVICE, because a service started with startForegroundService must
        // call startForeground. The id is the class name's hash cut to its low 16 bits, so it
        // stays fixed for each subclass.
        startForeground(getClass().getSimpleName().hashCode() & 0xffff,
                new NotificationBuilder(this).createBuilder(getString(R.string.app_name), "").build());
        if (intent != null && "STOP_SERVICE".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        listen(intent);
        return START_STICKY;
    }

    protected abstract void listen(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

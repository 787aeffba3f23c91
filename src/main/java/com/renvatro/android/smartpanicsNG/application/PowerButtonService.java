/*
 * Counts screen on/off broadcasts in a ring of the last three timestamps and, when the oldest of
 * those is at most three seconds old, broadcasts the SOS action straight to WidgetReceiver by
 * class name. The receiver exists only between onCreate and onDestroy, since screen on/off
 * broadcasts reach only receivers registered at run time.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * "SOS on the power button": while running, pressing the power button three times within three
 * seconds (three screen on/off changes) raises an SOS the way the widget's SOS button does.
 */
public class PowerButtonService extends Service {
    static final String SOS_ACTION = "com.smartpanics.android.safealert.action.SmartPanicsSosIntent";

    private final long[] presses = new long[3];
    private int count;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long now = SystemClock.elapsedRealtime();
            presses[count % 3] = now;
            count++;
            // After the increment, count % 3 is the slot written three events ago: events at 1000,
            // 2000 and 3500 ms give 3500 - 1000 = 2500 <= 3000, so SOS fires and count restarts at
            // 0, making three fresh events necessary before the next check.
            if (count >= 3 && now - presses[count % 3] <= 3000) {
                count = 0;
                sendSos(context);
            }
        }
    };

    static void sendSos(Context context) {
        context.sendBroadcast(new Intent(SOS_ACTION).setClassName(context, "com.renvatro.android.smartpanicsNG.receiver.WidgetReceiver"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

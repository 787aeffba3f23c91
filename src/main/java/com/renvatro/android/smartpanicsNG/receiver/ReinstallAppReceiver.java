/*
 * Writes one fixed entry to the AlarmLogger log whenever its broadcast arrives, without reading
 * the intent's action or extras.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alarmlog.AlarmLogger;

public final class ReinstallAppReceiver extends BroadcastReceiver {

    public ReinstallAppReceiver() {
        // No-op
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmLogger().insertLog("ReinstallAppReceiver broadcast executed");
    }
}
